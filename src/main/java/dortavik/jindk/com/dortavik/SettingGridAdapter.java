/*
 * Feeds a sticky-header grid of square setting tiles from a list of SettingGridItem objects.
 * getView and getHeaderView both read the item at a position and branch on its section value,
 * while getHeaderId returns that same section so consecutive items with equal sections share one
 * header. setGridData swaps the list that getCount, getItem and the view methods read. The context
 * passed in is cast to both Activity and BaseActivity, so it must be an instance of both or a
 * ClassCastException follows.
 */
package dortavik.jindk.com.dortavik;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;

public class SettingGridAdapter extends ArrayAdapter implements StickyGridHeadersSimpleAdapter {

    private int layoutResourceId;
    private Context mContext;
    /**
     * Kept apart from ArrayAdapter's own list, so after setGridData only this reference changes
     * while ArrayAdapter methods such as add still act on the list given to the constructor.
     */
    private ArrayList<SettingGridItem> mGridData = new ArrayList<>();

    public SettingGridAdapter(Context context, int layoutResourceId, ArrayList<SettingGridItem> mGridData) {
        super(context, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<SettingGridItem> mGridData) {
        // The new list must not be null, since getCount calls size on it during the refresh.
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    // The count and items come from mGridData, so that setGridData replaces the list that
    // ArrayAdapter was built with.
    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0 to getCount() minus 1 throws IndexOutOfBoundsException, as it does
        // in getView and both header methods through the same get call.
        return mGridData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        SettingViewHolder holder;
        // A recycled row already carries its SettingViewHolder as a tag, so the findViewById
        // lookups run only once per inflated row.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new SettingViewHolder();
            holder.imageView = row.findViewById(R.id.SettingItemImageView);

            holder.textView_customColor = row.findViewById(R.id.textView_customColor);
            //download progress views
            holder.imageView_progress = row.findViewById(R.id.imageView_progress);
            holder.progressBar = row.findViewById(R.id.progressBar_setting_item);
            row.setTag(holder);
        } else {
            holder = (SettingViewHolder) row.getTag();
        }

        //rebuild the width and height of the row
        ViewGroup.LayoutParams params= row.getLayoutParams();
        // Every tile is a square a quarter of BaseActivity's width field wide; with a width of
        // 1080 each tile is 270 by 270.
        params.width = ((BaseActivity)mContext).width / 4;
        params.height = ((BaseActivity)mContext).width / 4;
        row.setLayoutParams(params);

        SettingGridItem item = mGridData.get(position);

        // A recycled row may still show overlays from its previous item, so all three are hidden
        // first and each branch turns on only what it needs.
        holder.textView_customColor.setVisibility(View.INVISIBLE);
        holder.imageView_progress.setVisibility(View.INVISIBLE);
        holder.progressBar.setVisibility(View.INVISIBLE);
        if(item.getSection() == 0){

            // Colour tiles show no drawable, only a background colour.
            holder.imageView.setImageDrawable(null);
            // Positions 0 to 10 take their colour from Constants.SETTING_COLOR_Array at the same
            // index; position 11 shows the saved custom colour, or the fallback colour when none
            // is saved, plus the custom-colour label.
            if(position < 11){
                holder.imageView.setBackgroundColor(Color.parseColor(Constants.SETTING_COLOR_Array[position]));
            }else if(position == 11){
                SharedPreferences sp = mContext.getSharedPreferences(Constants.APPNAME, Context.MODE_PRIVATE);
                int customColor = sp.getInt(Constants.CUSTOMCOLOR, Color.parseColor("#ff7fffff"));
                holder.imageView.setBackgroundColor(customColor);
                holder.textView_customColor.setVisibility(View.VISIBLE);
            }
        }else if(1 == item.getSection()){
            // Section 1 tiles show only the item's drawable resource.
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(mContext, item.getImageId()));
        }else {

            // Any other section is a download tile: status 0 shows only the progress image, status
            // 1 hides both progress views, and any other status shows both.
            if(item.getDownLoadStatus() == 0){

                holder.imageView_progress.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
            }else if(1 == item.getDownLoadStatus()){

                holder.imageView_progress.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
            }else{

                holder.imageView_progress.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
            }
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(mContext, item.getImageId()));
        }
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        SettingHeaderViewHolder headerHolder;

        SettingGridItem headerItem = mGridData.get(position);

        if (convertView == null) {
            headerHolder = new SettingHeaderViewHolder();
            convertView = ((Activity) mContext).getLayoutInflater()
                    .inflate(R.layout.setting_header, parent, false);
            headerHolder.mTextView = convertView.findViewById(R.id.headerTextView);

            convertView.setTag(headerHolder);

        } else {
            headerHolder = (SettingHeaderViewHolder) convertView.getTag();
        }

        // Sections 0 and 1 get their own titles; every other section value shares the section 2
        // title.
        if (headerItem.getSection() == 0){
            headerHolder.mTextView.setText(R.string.setting_section_0);
        } else if (1 == headerItem.getSection()){
            headerHolder.mTextView.setText(R.string.setting_section_1);
        } else{
            headerHolder.mTextView.setText(R.string.setting_section_2);
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // StickyGridHeaders groups consecutive items with the same header id, so returning the
        // section puts each run of same-section items under one header.
        SettingGridItem headerItem = mGridData.get(position);
        return headerItem.getSection();
    }

    /**
     * Method which converts dps to pixels
     */
    public static int getPixelsFromDPs(Activity activity, int dps){
        Resources r = activity.getResources();
        // The dp value is multiplied by the display density and truncated, so 10 dp at density 2.0
        // gives 20 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
    }

    /**
     * Caches a tile's child views so getView can rebind a recycled row without searching it again.
     */
    public static class SettingViewHolder {
        public ImageView imageView;
        public TextView textView_customColor;

        public ImageView imageView_progress;
        public ProgressBar progressBar;
    }

    public static class SettingHeaderViewHolder{
        public TextView mTextView;
    }
}
