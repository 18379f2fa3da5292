/*
 * Draws the shared list of LightMusicItem rows as two kinds of view, section headers and sound
 * rows, chosen by each item's type. A sound row's status picks what it shows: a download icon, a
 * play icon only for the sound whose file name equals Common.currentPlayerName, or a progress bar.
 * Views are recycled through a holder stored in each view's tag.
 */
package dortavik.jindk.com.dortavik;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class LightMusicListAdapter extends ArrayAdapter {

    private int layoutResourceId;
    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<LightMusicItem> mData;

    /**
     * The base ArrayAdapter and mData get the same list instance. Rows changed by the activity are
     * seen here without copying, and the row count follows that list.
     */
    public LightMusicListAdapter(Context context, int layoutResId,ArrayList<LightMusicItem> data) {
        super(context,layoutResId,data);
        layoutResourceId = layoutResId;
        mContext = context;
        mData = data;

        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type is returned unchanged, so it must be 0 or 1 to fit the count of 2 below.
        return mData.get(position).getItemType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);

        LightMusicItem itemData = mData.get(position);
        ViewHolder holder;
        // ListView only passes back a convertView of the same view type, so a recycled header
        // keeps its header holder. That holder sets only textView, and the icon and progress
        // fields are read only for item rows.
        if(convertView == null)
        {
            holder = new ViewHolder();
            switch (rowType)
            {
                case Constants.LIST_TYPE_ITEM:
                    // Inflating with a null parent means the layout's own root layout parameters
                    // are not applied.
                    convertView = mInflater.inflate(R.layout.music_list_item,null);
                    holder.textView = convertView.findViewById(R.id.textView_music_title);
                    holder.statusImageView = convertView.findViewById(R.id.imageView_music_status);
                    holder.progressBar = convertView.findViewById(R.id.progressBar_music_down);
                    break;
                case Constants.LIST_TYPE_HEADER:
                    convertView = mInflater.inflate(R.layout.music_list_header,null);
                    holder.textView = convertView.findViewById(R.id.textView_music_header);
                    break;
            }
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        if(rowType == Constants.LIST_TYPE_ITEM)
        {
            // Each branch sets the visibility of both the progress bar and the icon. A recycled
            // view still carries the previous row's state, so leaving either one unset would show
            // stale icons.
            if(itemData.getDownLoadStatus() == 0)
            {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.statusImageView.setVisibility(View.VISIBLE);
                holder.statusImageView.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.music_down));
            }
            else if(1 == itemData.getDownLoadStatus())
            {
                String fileName = itemData.getDownloadUrl().substring(itemData.getDownloadUrl().lastIndexOf('/')+1);

                // compareTo returning 0 is an exact string match. A downloaded row that is not the
                // current sound hides its icon entirely.
                if(Common.currentPlayerName != null && (fileName.compareTo(Common.currentPlayerName)) == 0) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.statusImageView.setVisibility(View.VISIBLE);
                    holder.statusImageView.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.music_play));
                }
                else
                {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.statusImageView.setVisibility(View.INVISIBLE);
                    holder.statusImageView.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.music_play));
                }
            }
            else
            {
                // Status 2, and any other value, shows the progress bar and hides the icon.
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.statusImageView.setVisibility(View.INVISIBLE);
                holder.statusImageView.setImageDrawable(null);
            }
        }

        holder.textView.setText(itemData.getTitle());

        return convertView;
    }

    public static class ViewHolder {
        public TextView textView;
        public ImageView statusImageView;
        public ProgressBar progressBar;
    }
}
