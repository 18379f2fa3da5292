/*
 * Checks SettingGridAdapter on its own and inside a four-column StickyGridHeadersGridView, using
 * the sixteen items from items(). Cells are found through their SettingViewHolder tag. The first
 * child of each cell is the square whose size, background and overlay visibility the assertions
 * read. The tests show that cell 11 is the custom colour cell, which takes its colour from the
 * NightLight preferences. They also show that download status 0 shows a progress icon, 1 shows no
 * overlay, and 2 shows the icon and the bar.
 */
package dortavik.jindk.com.dortavik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingGridAdapterTest {

    @Test
    @Config(qualifiers = "h800dp")
    public void gridShowsSquareCellsUnderSectionHeaders() {
        BaseActivity activity = start();
        StickyGridHeadersGridView grid = new StickyGridHeadersGridView(activity);
        grid.setNumColumns(4);
        grid.setAdapter(new SettingGridAdapter(activity, R.layout.setting_grid_item, items()));
        activity.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<View> cells = new ArrayList<>();
        ArrayList<CharSequence> headers = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Header rows are children too: getHeaderAt returns their view, and the tag check
            // below skips them.
            if (grid.getHeaderAt(i) != null) {
                headers.add(((TextView) grid.getHeaderAt(i)).getText());
            }
            if (grid.getChildAt(i).getTag() instanceof SettingGridAdapter.SettingViewHolder) {
                cells.add(((ViewGroup) grid.getChildAt(i)).getChildAt(0));
            }
        }
        assertEquals("[Colours, Pictures, Downloads]", headers.toString());
        assertEquals(16, cells.size());
        // Cells are square, each side a quarter of the window width across the four columns.
        int side = activity.getWindow().getDecorView().getWidth() / 4;
        for (int i = 0; i < cells.size(); i++) {
            assertEquals(side, cells.get(i).getWidth());
            assertEquals(side, cells.get(i).getHeight());
        }
        for (int i = 0; i < 11; i++) {
            assertEquals(Color.parseColor(Constants.SETTING_COLOR_Array[i]), background(cells.get(i)));
        }
        // With no saved colour, the custom cell shows this default and its custom label.
        assertEquals(0xff7fffff, background(cells.get(11)));
        assertOverlays(cells.get(11), View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
        assertEquals(R.drawable.music_play, drawableId(cells.get(12)));
        assertOverlays(cells.get(13), View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        assertOverlays(cells.get(14), View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        // Status 2 shows both the icon and the bar and keeps the item's own image.
        assertOverlays(cells.get(15), View.INVISIBLE, View.VISIBLE, View.VISIBLE);
        assertEquals(R.drawable.music_down, drawableId(cells.get(15)));
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void savedCustomColourAndRecycledCellsShowTheirOwnOverlays() {
        BaseActivity activity = start();
        // Saving a colour under the key the adapter reads makes the custom cell use that colour.
        activity.getSharedPreferences("NightLight", 0).edit().putInt("CustomColor", Color.RED).commit();
        SettingGridAdapter adapter = new SettingGridAdapter(activity, R.layout.setting_grid_item, items());
        GridView parent = new GridView(activity);

        View custom = adapter.getView(11, null, parent);
        assertEquals(Color.RED, background(custom));
        // Reusing the custom cell for a downloaded cell checks that its custom label is hidden
        // again; the next two lines do the same with a cell that showed progress.
        assertOverlays(adapter.getView(14, custom, parent), View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        View downloading = adapter.getView(15, null, parent);
        assertOverlays(adapter.getView(14, downloading, parent), View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);

        // At 420dpi, 10dp is 10 × 420 / 160 = 26.25 pixels, and the expected 26 shows the fraction
        // is dropped.
        assertEquals(26, SettingGridAdapter.getPixelsFromDPs(activity, 10));
    }

    @Test
    public void setGridDataReplacesTheCells() {
        BaseActivity activity = start();
        SettingGridAdapter adapter = new SettingGridAdapter(activity, R.layout.setting_grid_item, items());
        // Keeps the first thirteen items: the colours and the picture.
        ArrayList<SettingGridItem> fewer = new ArrayList<>(items().subList(0, 13));

        adapter.setGridData(fewer);
        assertEquals(13, adapter.getCount());
        assertEquals(fewer.get(12), adapter.getItem(12));
    }

    private static BaseActivity start() {
        // The started TimingActivity serves as the BaseActivity context the adapter needs.
        return Robolectric.buildActivity(TimingActivity.class).setup().get();
    }

    /** Twelve colour cells, one picture, and three downloads with status 0, 1 and 2. */
    private static ArrayList<SettingGridItem> items() {
        ArrayList<SettingGridItem> items = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            SettingGridItem item = new SettingGridItem();
            // Items 0 to 11 go in section 0, item 12 in section 1 and items 13 to 15 in section 2;
            // items 13, 14 and 15 get status 0, 1 and 2.
            item.setSection(i < 12 ? 0 : i == 12 ? 1 : 2);
            item.setImageId(i == 12 ? R.drawable.music_play : R.drawable.music_down);
            item.setDownLoadStatus(i < 13 ? 0 : i - 13);
            items.add(item);
        }
        return items;
    }

    private static int background(View cell) {
        return ((ColorDrawable) cell.findViewById(R.id.SettingItemImageView).getBackground()).getColor();
    }

    private static int drawableId(View cell) {
        return shadowOf(((ImageView) cell.findViewById(R.id.SettingItemImageView)).getDrawable()).getCreatedFromResId();
    }

    private static void assertOverlays(View cell, int customLabel, int progressIcon, int progressBar) {
        assertEquals(customLabel, cell.findViewById(R.id.textView_customColor).getVisibility());
        assertEquals(progressIcon, cell.findViewById(R.id.imageView_progress).getVisibility());
        assertEquals(progressBar, cell.findViewById(R.id.progressBar_setting_item).getVisibility());
    }
}
