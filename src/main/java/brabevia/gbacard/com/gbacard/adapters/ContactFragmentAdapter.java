/*
 * Shows contacts as RecyclerView rows with name, company and a card image, and tints each row
 * whose contact is also in a second, selected list. Both lists are kept by reference from the
 * constructor, and nothing here changes either one, so changes the owner makes to them appear on
 * the next bind. Binding reads the contact at the position, fills both texts, picks the background
 * from selection membership, then decodes the contact's Base64 image, falling back to a bundled
 * icon.
 */
package brabevia.gbacard.com.gbacard.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import customfonts.MyTextView;

import java.util.ArrayList;
import java.util.List;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.models.Contact;
import brabevia.gbacard.com.gbacard.utils.images.ConvertImage;

public class ContactFragmentAdapter extends RecyclerView.Adapter<ContactFragmentAdapter.MyViewHolder>{
    private Context context;
    public List<Contact> contactList;
    /**
     * Membership in this list only decides the row's highlight colour; it does not affect the row
     * count.
     */
    public List<Contact> selectedContactList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public MyTextView fullName, companyName;
        public ImageView userCardImage;
        public RelativeLayout relativeLayout_listitem;

        public MyViewHolder(View view) {
            super(view);
            fullName = (MyTextView) view.findViewById(R.id.fullName);
            companyName = (MyTextView) view.findViewById(R.id.companyName);
            userCardImage = (ImageView) view.findViewById(R.id.userCardImage);
            relativeLayout_listitem = (RelativeLayout) view.findViewById(R.id.relativeLayout_listitem);
        }
    }

    public ContactFragmentAdapter(Context context, List<Contact> contactList, ArrayList<Contact> selectedContactList) {
        this.context = context;
        this.contactList = contactList;
        this.selectedContactList = selectedContactList;
    }

    @Override
    public ContactFragmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_fragment_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactFragmentAdapter.MyViewHolder holder, int position) {
        Contact contact = contactList.get(position);
        // A null name or company becomes "", so a recycled row never keeps the previous contact's
        // text.
        holder.fullName.setText(contact.getFullName() != null ? contact.getFullName() : "");
        holder.companyName.setText(contact.getCompanyName() != null ? contact.getCompanyName() : "");

        // contains relies on Contact's equals, so selection matches by whatever equality Contact
        // defines. Both branches set a colour because a recycled row may still carry the other
        // state.
        if (selectedContactList.contains(contactList.get(position))){
            holder.relativeLayout_listitem.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.list_item_selected_state));
        }
        else{
            holder.relativeLayout_listitem.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.list_item_normal_state));
        }


        Drawable defaultBusinessCardImage = ContextCompat.getDrawable(context, R.drawable.business_card_icon);
        ConvertImage convertImage = new ConvertImage();
        try{
            // Decoding runs only for a non-null, non-empty string. A decoder result of null also
            // falls back to the icon, so every path, including the catch, sets some image.
            if (contact.getEncodedImage() != null && !contact.getEncodedImage().equalsIgnoreCase("")){
                Bitmap convertedImage = convertImage.base64ToBitmap(contact.getEncodedImage());
                if (convertedImage != null){
                    holder.userCardImage.setImageBitmap(convertedImage);
                }
                else{
                    holder.userCardImage.setImageDrawable(defaultBusinessCardImage);
                }
            }else{
                holder.userCardImage.setImageDrawable(defaultBusinessCardImage);
            }

        }catch(Exception e){
            // If decoding throws, the default image replaces whatever the recycled row showed.
            holder.userCardImage.setImageDrawable(defaultBusinessCardImage);
            e.printStackTrace();
            // Besides printing, the exception is passed to the application's trackException.
            MyApplication.getInstance().trackException(e);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows contactList, never the selected list.
        return contactList.size();
    }
}
