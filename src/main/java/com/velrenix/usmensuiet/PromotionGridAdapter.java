/*
 * Binds a list of promotion items to grid cells, each showing the item's title and an image loaded
 * from its URL by AdHelper2.loadImage. Cells are recycled through a ViewHolder stored as the
 * view's tag, and every bind restarts a shake animation on the cell.
 */
package com.velrenix.usmensuiet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenix.usmensuiet.utils.AdHelper2;
import com.velrenix.usmensuiet.utils.AdHelper2.PromotionItem;

import java.util.List;
import java.util.Random;

public class PromotionGridAdapter extends BaseAdapter{

    /**
     * Caches the cell's title and image views so a recycled cell skips the findViewById lookups.
     */
    class ViewHolder {
        public TextView titleView;
        public ImageView imageView;

    }
    private Context context;
    private List<PromotionItem> promotions;
    public PromotionGridAdapter(Context context,List<PromotionItem> promotions)
    {
        this.context=context;
        this.promotions=promotions;

        Random _random = new Random();
        Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
        Animation zoomIn=null;
        zoomIn = AnimationUtils.loadAnimation(context, R.anim.zoomin_100);
        zoomIn = AnimationUtils.loadAnimation(context, R.anim.zoomin_500);
    }
    @Override
    public PromotionItem getItem(int index) {
        return promotions.get(index);
    }

    @Override
    public int getCount() {
        return promotions.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are size + 1 + position: with 5 items, position 2 gets 8.
        return (promotions.size()+1)+position;
    }

    @Override
    public boolean hasStableIds() {
        // The ids follow the list's size and positions, so they are not stable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a freshly inflated cell creates a holder; a recycled one must already carry it in
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_item_fromotion, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView=(TextView)convertView.findViewById(R.id.text_view_prom);
            viewHolder.imageView= (ImageView) convertView.findViewById(R.id.image_view);
            convertView.setTag(viewHolder);

        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
        // Clearing first stops any shake still running on a recycled cell before the new one
        // starts.
        convertView.clearAnimation();
        convertView.setAnimation(shakeAnimation);
        shakeAnimation.start();

        AdHelper2.loadImage(promotions.get(position).imageUrl, viewHolder.imageView);
        // Concatenation with an empty string converts the title to text before setting it.
        viewHolder.titleView.setText(""+promotions.get(position).title);

        return convertView;
    }
}
