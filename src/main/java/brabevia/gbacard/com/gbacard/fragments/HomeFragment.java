/*
 * Home tab that lists the user's own business cards, read from the local SQLite database each time
 * the view is created. When the table is empty, a first card numbered 1 is stored and the table is
 * read again, so the adapter never gets an empty list. Tapping any row opens UserProfileActivity.
 */
package brabevia.gbacard.com.gbacard.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.activities.UserProfileActivity;
import brabevia.gbacard.com.gbacard.adapters.NewHomeAdapter;
import brabevia.gbacard.com.gbacard.databaseHandlers.BusinessCardsDatabaseHandler;
import brabevia.gbacard.com.gbacard.models.BusinessCard;
import brabevia.gbacard.com.gbacard.utils.views.RecyclerItemClickListener;

/**
 * Home tab: the user's own business card(s). A tap on a card opens UserProfileActivity.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        BusinessCardsDatabaseHandler businessCardsDatabaseHandler = new BusinessCardsDatabaseHandler(getActivity());
        // The database is read again every time the fragment's view is rebuilt, so returning to
        // the tab shows what is stored now.
        List<BusinessCard> businessCards = businessCardsDatabaseHandler.getAllBusinessCardsFromSQLiteDB();

        // Every user has at least one card; the first one starts without a template
        if (businessCards.isEmpty()) {
            BusinessCard businessCard = new BusinessCard();
            businessCard.setCardNo(1);
            businessCardsDatabaseHandler.addUsersBusinessCard(businessCard);
            // Read back from the database rather than used directly, so the list holds the card as
            // it was stored.
            businessCards = businessCardsDatabaseHandler.getAllBusinessCardsFromSQLiteDB();
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.home_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new NewHomeAdapter(getActivity(), businessCards));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position is not used: every card opens the same profile screen.
                startActivity(new Intent(getActivity(), UserProfileActivity.class));
            }
        }));

        return view;
    }
}
