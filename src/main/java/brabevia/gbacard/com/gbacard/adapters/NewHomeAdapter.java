/*
 * Shows the user's business cards as RecyclerView rows, each with the card's decoded template
 * image. Name and company are not taken from the card. Every row shows the user details stored in
 * Preferences, so all rows share the same texts and differ only in image.
 */
package brabevia.gbacard.com.gbacard.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import customfonts.MyTextView;

import java.util.List;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.models.BusinessCard;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.utils.images.ConvertImage;
import brabevia.gbacard.com.gbacard.utils.preferences.Preferences;

public class NewHomeAdapter extends RecyclerView.Adapter<NewHomeAdapter.MyViewHolder>{
    private Context context;
    private List<BusinessCard> usersBusinessCardList;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyTextView fullName, companyName;
        public ImageView userCardImage;

        public MyViewHolder(View view) {
            super(view);
            fullName = (MyTextView) view.findViewById(R.id.fullName);
            companyName = (MyTextView) view.findViewById(R.id.companyName);
            userCardImage = (ImageView) view.findViewById(R.id.userCardImage);
        }
    }

    public NewHomeAdapter(Context context, List<BusinessCard> usersBusinessCardList) {
        this.context = context;
        this.usersBusinessCardList = usersBusinessCardList;
    }

    @Override
    public NewHomeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_business_card_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NewHomeAdapter.MyViewHolder holder, int position) {
        BusinessCard usersbusinessCard = usersBusinessCardList.get(position);
        // A new Preferences object is created on each bind to fetch the stored user.
        Contact user = new Preferences(context).getUserDetails();
        // A null first or last name becomes "" but the space stays, so first "Ann" with no last
        // name shows "Ann ".
        holder.fullName.setText((user.getFirstName() != null ? user.getFirstName() : "") + " " + (user.getLastName() != null ? user.getLastName() : ""));
        holder.companyName.setText(user.getCompanyName() != null ? user.getCompanyName() : "");
        // Decoding runs only for a non-null template. A null template and a decode that returns
        // null both show the bundled icon. An empty string is still passed to the decoder, and any
        // exception it throws propagates out of onBindViewHolder.
        Bitmap template = usersbusinessCard.getEncodedTemplate() != null ? new ConvertImage().base64ToBitmap(usersbusinessCard.getEncodedTemplate()) : null;
        if (template != null) {
            holder.userCardImage.setImageBitmap(template);
        } else {
            holder.userCardImage.setImageResource(R.drawable.business_card_icon);
        }
    }

    @Override
    public int getItemCount() {
        return usersBusinessCardList.size();
    }
}
