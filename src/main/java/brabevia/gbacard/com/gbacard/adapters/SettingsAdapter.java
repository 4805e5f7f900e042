/*
 * Shows a list of settings entries as RecyclerView rows, one text row each, binding the title of
 * the Settings item at each position. The list is held by reference and its size sets the row
 * count. No click handling is attached to the rows here.
 */
package brabevia.gbacard.com.gbacard.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.models.Settings;

public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.MyViewHolder>{
    private List<Settings> settingsList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView settingTitle;

        public MyViewHolder(View view) {
            super(view);
            settingTitle = (TextView) view.findViewById(R.id.setting_title);
        }
    }

    public SettingsAdapter(List<Settings> settingsList) {
        this.settingsList = settingsList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settings_menu_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Settings settings = settingsList.get(position);
        holder.settingTitle.setText(settings.getSettingTitle());
    }

    @Override
    public int getItemCount() {
        return settingsList.size();
    }
}
