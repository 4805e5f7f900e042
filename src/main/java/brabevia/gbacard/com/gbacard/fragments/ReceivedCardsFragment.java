/*
 * Received Cards tab that shows the contacts stored on the phone and opens a contact's profile on
 * tap. onCreateView binds an adapter to the shared contactList, which starts out empty. onResume,
 * which always follows onCreateView, fills it from ContactsDatabaseHandler and tells the adapter
 * to redraw. The click handler reads the tapped contact from the same list and passes it to
 * ContactProfileActivity in the intent.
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

import java.util.ArrayList;
import java.util.List;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.activities.ContactProfileActivity;
import brabevia.gbacard.com.gbacard.adapters.ContactFragmentAdapter;
import brabevia.gbacard.com.gbacard.databaseHandlers.ContactsDatabaseHandler;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.utils.views.RecyclerItemClickListener;

/**
 * Received Cards tab: the contacts stored on the phone that are not deleted. The list is read
 * again in onResume, so cards added, edited or deleted elsewhere show on return.
 */
public class ReceivedCardsFragment extends Fragment {
    /**
     * Cleared and refilled in place, never replaced, so it stays the same object that was given to
     * the adapter and is read by the click handler.
     */
    private List<Contact> contactList = new ArrayList<>();
    private ContactFragmentAdapter contactFragmentAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_received_cards, container, false);

        contactFragmentAdapter = new ContactFragmentAdapter(getActivity(), contactList, new ArrayList<Contact>());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.received_cards_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(contactFragmentAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ContactProfileActivity.class);
                // The position is looked up in contactList, the same list given to the adapter, so
                // the contact passed on matches the tapped row.
                intent.putExtra("contactDetail", contactList.get(position));
                startActivity(intent);
            }
        }));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before adding keeps earlier rows from being listed twice when the screen comes
        // back to the front.
        contactList.clear();
        contactList.addAll(new ContactsDatabaseHandler(getActivity()).getAllContactsForUser());
        // Needed because the list was changed in place, outside the adapter.
        contactFragmentAdapter.notifyDataSetChanged();
    }
}
