/*
 * Shows an app list in an alert dialog from three parallel vectors that share each position:
 * titles, icon resource ids and store links. Every row shows its icon and title, and each row
 * after the first gets a blue Paid or Free label. Tapping a row opens the market page for its link
 * and dismisses the dialog. The row count comes from titles alone, so icons and links need at
 * least as many entries.
 */
package com.android.idcl.preschool.picasso;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.sound.AppUtils;

import com.idcl.musikid.R;

import java.util.Vector;

public class IconListAdapter implements ListAdapter{

    private Vector<String> titles = new Vector<>();
    private Vector<Integer> icons = new Vector<>();
    private Vector<String> links = new Vector<>();
    private LayoutInflater inflater;
    AlertDialog dialog;
    Context context;

    /**
     * The vectors are kept by reference, not copied, so later changes to them show up in the rows.
     */
    public IconListAdapter(Context context, Vector<String> titles, Vector<Integer> icons,Vector<String> links,AlertDialog dialog){
        this.inflater=LayoutInflater.from(context);
        this.context=context;
        this.titles=titles;
        this.icons=icons;
        this.links=links;
        this.dialog=dialog;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

        @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row view is inflated only when no recycled view is given; the holder is kept in
        // the view's tag so the child lookups run once per view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_icon_text, null, false);

            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(com.applovin.sdk.R.id.text);
            holder.icon = (ImageView) convertView.findViewById(com.applovin.sdk.R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

            String title = titles.elementAt(position);
            String rating="";
            // The label depends on whether the link contains ".paid": a link with ".paid" in it
            // gets "(Paid)", and any other gets "(Free)".
            if(position!=0) {
                if(links.elementAt(position).contains(".paid")) {
                    rating=" <font color=\"#3399FF\">(Paid)</font>";
                }
                else{
                    rating=" <font color=\"#3399FF\">(Free)</font>";
                }
                title = title+rating;
            }

            // Html.fromHtml turns the font tag into styled text, so the label shows in its colour.
            holder.title.setText(Html.fromHtml(title));
            holder.icon.setImageResource(icons.elementAt(position));
            // The link is stored in the holder, and the click handler reads it back from the tag
            // when tapped, so a recycled view opens the link of the row it currently shows.
            holder.link=links.elementAt(position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHolder holder;
                    holder=(ViewHolder)v.getTag();
                    String link=holder.link;
                    AppUtils.openMarketPage(context,link);
                    dialog.dismiss();
                }
            });

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself as disabled, so clicks reach the rows only through the listener
        // set in getView.
        return false;
    }

    @Override public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty whatever the size of titles.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Caches a row's child views and the link it shows; it is stored as the row view's tag.
     */
    static class ViewHolder {
        TextView title;
        ImageView icon;
        String link;
    }
}
