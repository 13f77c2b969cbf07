/*
 * Shows up to twelve service menu entries in three rows of four cells. The constructor builds
 * them, and setAppServiceMenus fills them. Each cell is wrapped in a ViewHolder kept in
 * viewHolderList in row order, so index i sits in row i/4, column i%4. A fill writes menu data
 * into the holders, puts a fixed "more" entry in the cell right after the last menu, hides the
 * remaining cells and hides rows the data does not reach. A click reports the holder's current
 * fields to the listener set through setOnMenuInteractionListener.
 */
package com.zy.wenzhen.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zy.common.utils.StringUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.AppServiceMenu;

import java.util.ArrayList;
import java.util.List;

public class AppMenuView extends LinearLayout {
    /**
     * Three row containers inflated from the same row layout; only the first is visible until
     * menus are set.
     */
    private LinearLayout appMuneLineLayout1;
    private LinearLayout appMuneLineLayout2;
    private LinearLayout appMuneLineLayout3;
    /**
     * Twelve holders in row order: indices 0-3 are row one, 4-7 row two and 8-11 row three.
     */
    private List<ViewHolder> viewHolderList;
    private Context context;

    public AppMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflating with a null parent drops the root's XML layout params, so the params passed to
        // addView below set each row's size.
        appMuneLineLayout1 = (LinearLayout) inflater.inflate(R.layout.app_menu_line_layout, null);
        // setId gives each of the repeated copies a distinct id instead of whatever id the layout
        // root carried.
        appMuneLineLayout1.setId(View.generateViewId());
        LinearLayout.LayoutParams line1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        this.addView(appMuneLineLayout1, line1);

        appMuneLineLayout2 = (LinearLayout) inflater.inflate(R.layout.app_menu_line_layout, null);
        appMuneLineLayout2.setId(View.generateViewId());
        LinearLayout.LayoutParams line2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        this.addView(appMuneLineLayout2, line2);

        appMuneLineLayout3 = (LinearLayout) inflater.inflate(R.layout.app_menu_line_layout, null);
        appMuneLineLayout3.setId(View.generateViewId());
        LinearLayout.LayoutParams line3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        this.addView(appMuneLineLayout3, line3);

        // Rows two and three start hidden, so before any data arrives only the first four cells
        // take space.
        appMuneLineLayout2.setVisibility(GONE);
        appMuneLineLayout3.setVisibility(GONE);

        viewHolderList = new ArrayList<>();

        LinearLayout inner1 = (LinearLayout) inflater.inflate(R.layout.app_menu_view, null);
        inner1.setId(View.generateViewId());
        LinearLayout.LayoutParams inner1Params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Every cell gets these same params, so weight 1 gives the four cells of a row equal
        // shares of it.
        inner1Params.weight = 1;
        inner1Params.gravity = Gravity.CENTER;
        // The margin is 6dp on all sides; at density 2.0 that is 12px.
        int pading = dpToPx(6);
        inner1Params.setMargins(pading, pading, pading, pading);
        appMuneLineLayout1.addView(inner1, inner1Params);
        viewHolderList.add(new ViewHolder(inner1));

        LinearLayout inner2 = (LinearLayout) inflater.inflate(R.layout.app_menu_view, null);
        inner2.setId(View.generateViewId());
        // The same params object is passed for every cell, and addView attaches that object
        // itself, so a later change to it would affect all twelve cells.
        appMuneLineLayout1.addView(inner2, inner1Params);
        viewHolderList.add(new ViewHolder(inner2));

        LinearLayout inner3 = (LinearLayout) inflater.inflate(R.layout.app_menu_view, null);
        inner3.setId(View.generateViewId());
        appMuneLineLayout1.addView(inner3, inner1Params);
        viewHolderList.add(new ViewHolder(inner3));

        LinearLayout inner4 = (LinearLayout) inflater.inflate(R.layout.app_menu_view, null);
        inner4.setId(View.generateViewId());
        appMuneLineLayout1.addView(inner4, inner1Params);
        viewHolderList.add(new ViewHolder(inner4));

        LinearLayout inner5 = (LinearLayout) inflater.inflate(R.layout.app_menu_view, null);
        inner5.setId(View.generateViewId());
        appMuneLineLayout2.addView(inner5, inner1Params);
        viewHolderList.add(new ViewHolder(inner5));

        LinearLayout inner6 = (LinearLayout) inflater.inflate(R.layout.app_menu_view, null);
        inner6.setId(View.generateViewId());
        appMuneLineLayout2.addView(inner6, inner1Params);
        viewHolderList.add(new ViewHolder(inner6));

        LinearLayout inner7 = (LinearLayout) inflater.inflate(R.layout.app_menu_view, null);
        inner7.setId(View.generateViewId());
        appMuneLineLayout2.addView(inner7, inner1Params);
        viewHolderList.add(new ViewHolder(inner7));

        LinearLayout inner8 = (LinearLayout) inflater.inflate(R.layout.app_menu_view, null);
        inner8.setId(View.generateViewId());
        appMuneLineLayout2.addView(inner8, inner1Params);
        viewHolderList.add(new ViewHolder(inner8));

        LinearLayout inner9 = (LinearLayout) inflater.inflate(R.layout.app_menu_view, null);
        inner9.setId(View.generateViewId());
        appMuneLineLayout3.addView(inner9, inner1Params);
        viewHolderList.add(new ViewHolder(inner9));

        LinearLayout inner10 = (LinearLayout) inflater.inflate(R.layout.app_menu_view, null);
        inner10.setId(View.generateViewId());
        appMuneLineLayout3.addView(inner10, inner1Params);
        viewHolderList.add(new ViewHolder(inner10));

        LinearLayout inner11 = (LinearLayout) inflater.inflate(R.layout.app_menu_view, null);
        inner11.setId(View.generateViewId());
        appMuneLineLayout3.addView(inner11, inner1Params);
        viewHolderList.add(new ViewHolder(inner11));

        LinearLayout inner12 = (LinearLayout) inflater.inflate(R.layout.app_menu_view, null);
        inner12.setId(View.generateViewId());
        appMuneLineLayout3.addView(inner12, inner1Params);
        viewHolderList.add(new ViewHolder(inner12));
    }

    /**
     * Converts dp to pixels by the screen density, rounding to the nearest pixel: 6dp at density
     * 1.5 gives 9px.
     */
    int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    public void setAppServiceMenus(List<AppServiceMenu> appServiceMenus) {
        // With no menus, rows two and three are hidden; otherwise both are shown here and trimmed
        // by the size checks after the loop.
        if (appServiceMenus == null || appServiceMenus.size() == 0) {
            appMuneLineLayout2.setVisibility(GONE);
            appMuneLineLayout3.setVisibility(GONE);
        } else {
            appMuneLineLayout2.setVisibility(VISIBLE);
            appMuneLineLayout3.setVisibility(VISIBLE);
        }

        // A null list is treated as empty: cell 0 then gets the more entry and cells 1-11 are
        // hidden.
        if (appServiceMenus == null) {
            appServiceMenus = new ArrayList<>();
        }

        // Example with 5 menus: holders 0-4 get menu data, holder 5 gets the more entry and 6-11
        // turn INVISIBLE; row two stays and row three is hidden below.
        for (int i = 0; i < viewHolderList.size(); i++) {
            final ViewHolder viewHolder = viewHolderList.get(i);
            if (i < appServiceMenus.size()) {
                AppServiceMenu appServiceMenu = appServiceMenus.get(i);
                // A blank icon URL leaves the icon view with whatever image it already holds.
                if (!StringUtil.isEmpty(appServiceMenu.getAppico())) {
                    Uri imageUri = Uri.parse(appServiceMenu.getAppico());
                    viewHolder.iconView.setImageURI(imageUri);
                }
                viewHolder.textView.setText(appServiceMenu.getMenuname());
                viewHolder.name = appServiceMenu.getMenuname();
                viewHolder.layout.setVisibility(VISIBLE);
                // uid, appUri and name live on the holder, so the click listener reads the values
                // of the latest fill.
                viewHolder.uid = appServiceMenu.getUid();
                viewHolder.appUri = appServiceMenu.getAppurl();
            } else if (i == appServiceMenus.size()) {
                addMoreMenu(viewHolder);
            } else {
                // INVISIBLE rather than GONE keeps empty cells taking space, so filled cells keep
                // the width they have in a full row.
                viewHolder.layout.setVisibility(INVISIBLE);
            }
            // Each call sets a new listener that replaces the previous one, including on hidden
            // cells, which take no taps while INVISIBLE or inside a GONE row.
            viewHolder.layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mListener is read at click time, so a listener set after setAppServiceMenus
                    // still receives clicks.
                    if (mListener != null) {
                        mListener.onMenuItemClicked(viewHolder.uid, viewHolder.appUri, viewHolder.name);
                    }
                }
            });
        }

        // Seven menus plus more fill exactly eight cells (rows one and two); eight menus put more
        // into cell 8, the first cell of row three.
        if (appServiceMenus.size() <= 7) {
            appMuneLineLayout3.setVisibility(GONE);
        }

        // Three menus put more into cell 3, the last cell of row one, so row two is not needed.
        if (appServiceMenus.size() <= 3) {
            appMuneLineLayout2.setVisibility(GONE);
        }
    }

    /**
     * Turns a holder into the fixed more entry. The icon comes from a drawable resource through a
     * new Fresco controller, and passing the old controller lets Fresco reuse it.
     */
    private void addMoreMenu(ViewHolder viewHolder) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithResourceId(R.drawable.menu_more).build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(viewHolder.iconView.getController())
                .build();
        viewHolder.iconView.setController(controller);
        viewHolder.textView.setText(R.string.more);
        viewHolder.layout.setVisibility(VISIBLE);
        // uid -1 and this fixed URI are what onMenuItemClicked receives for the more cell; name is
        // left unchanged here.
        viewHolder.uid = -1;
        viewHolder.appUri = "widget://html/myallAplication.html";
    }

    public void setOnMenuInteractionListener(OnMenuInteractionListener listener) {
        this.mListener = listener;
    }

    /**
     * Null until setOnMenuInteractionListener is called; clicks before that are ignored.
     */
    private OnMenuInteractionListener mListener;

    public interface OnMenuInteractionListener {
        public void onMenuItemClicked(int uid, String appUri, String name);
    }

    /**
     * Holds one cell's child views plus the data its click reports; each setAppServiceMenus call
     * overwrites these fields.
     */
    public class ViewHolder {
        LinearLayout layout;
        SimpleDraweeView iconView;
        TextView textView;
        int uid;
        String appUri;
        String name;

        public ViewHolder(LinearLayout layout) {
            this.layout = layout;
            // Looks up the children inside this cell only, so the twelve copies of the same layout
            // don't clash over shared ids.
            iconView = (SimpleDraweeView) layout.findViewById(R.id.icon_view);
            textView = (TextView) layout.findViewById(R.id.text_view);
        }
    }
}
