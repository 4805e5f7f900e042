/*
 * Lists contacts by "first last" name in a ListView and filters them by case-insensitive
 * substring. The constructor copies the given list into contactList as a fixed snapshot, while
 * _data, the caller's own list, is what rows show and what filter clears and refills. Because of
 * that, filter changes the caller's list in place, and the snapshot never sees later additions to
 * that list.
 */
package brabevia.gbacard.com.gbacard.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.models.Contact;

public class ContactUserAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Object getItem(int position) {

        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are positions, so they shift whenever filter changes _data.
        return position;
    }

    public List<Contact> _data;
    Context context;
    private ArrayList<Contact> contactList;
    ViewHolder viewHolder;

    static class ViewHolder {
        TextView name;
    }

    public ContactUserAdapter(List<Contact> _data, Context context) {
        this._data = _data;
        this.context = context;
        this.contactList = new ArrayList<>();
        this.contactList.addAll(_data);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;


        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent. An existing convertView is reused as it is, and only its
            // name text is replaced.
            rowView = inflater.inflate(R.layout.contact_list_item, null);
        }
        viewHolder = new ViewHolder();
        viewHolder.name = (TextView) rowView.findViewById(R.id.text_name);


        Contact contact = _data.get(position);
        String fullName = contact.getFirstName()
                + " " + contact.getLastName();
        viewHolder.name.setText(fullName);
        // The row's tag holds the bound Contact, so code given the View can read the contact back.
        rowView.setTag(contact);
        return rowView;
    }

    /**
     * The query and each name are lowercased with the default locale, and an empty query restores
     * the whole snapshot. For "jo", "John Smith" and "Ann Jones" both match, but "Mary Lee" does
     * not. notifyDataSetChanged then redraws the list.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        _data.clear();
        if (charText.length() == 0) {
            _data.addAll(contactList);
        } else {
            for (Contact contact : contactList) {
                String fullName = contact.getFirstName()
                        + " " + contact.getLastName();
                if (fullName.toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    _data.add(contact);
                }
            }
        }
        notifyDataSetChanged();
    }
}
