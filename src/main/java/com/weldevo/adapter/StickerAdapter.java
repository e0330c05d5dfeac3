/*
 * Shows sticker entries from a list of Res, choosing how each row is drawn from the entry's type
 * string. A bmp entry becomes a downsampled bitmap, an svg entry a picture drawable shown over a
 * background, and a font entry a resource image plus a TextView in the matching typeface. The
 * typefaces list is read at the same index as urls, so the caller must keep the two lists aligned.
 * getView caches three child views in a holder kept as the view tag and sets their visibility on
 * each bind, since rows are recycled.
 */
package com.weldevo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;
import com.weldevo.Models.Res;
import com.weldevo.Util.BitmapUtil;
import com.weldevo.specialprint.R;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Res> urls;
    /**
     * Indexed by the same positions as urls for font rows; only positions before the last are ever
     * read.
     */
    private ArrayList<Typeface> typefaces;



    public StickerAdapter(Context context, ArrayList<Res> urls,ArrayList<Typeface> typefaces) {
        this.context = context;
        this.urls = urls;
        this.typefaces = typefaces;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_sticker, null);
        }
        urlHolder holder = (urlHolder) view.getTag();
        if (holder == null) {
            holder = new urlHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.stick_img);
            // Software layer is set once per row so the SVG PictureDrawable can draw, as pictures
            // are not drawn on hardware-accelerated canvases on older Android versions.
            holder.imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holder.background = (ImageView)view.findViewById(R.id.background);
            holder.font = (TextView)view.findViewById(R.id.font);
            view.setTag(holder);
        }

        if (urls.get(position).getType().equals("bmp")){
            holder.font.setVisibility(View.GONE);
            // Decoded with a requested 80 by 80 size rather than full resolution, then
            // centre-cropped to fill the view.
            holder.imageView.setImageBitmap(BitmapUtil.decodeBitmapFromResource(context.getResources(), urls.get(position).getId(), 80, 80));
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.background.setVisibility(View.GONE);
        }else if (urls.get(position).getType().equals("svg")){
            holder.font.setVisibility(View.GONE);
            SVG svg = SVGParser.getSVGFromResource(context.getResources(), urls.get(position).getId());
            holder.imageView.setImageDrawable(svg.createPictureDrawable());
            holder.background.setVisibility(View.VISIBLE);
        }else  if (urls.get(position).getType().equals("font")){
            holder.background.setVisibility(View.GONE);
            // The final entry of the list shows only its image; with five entries, position 4
            // hides the TextView and never reads typefaces.
            if(position==urls.size()-1){
                holder.imageView.setImageResource(urls.get(position).getId());
                holder.font.setVisibility(View.GONE);
            }else{
                holder.imageView.setImageResource(urls.get(position).getId());
                holder.font.setVisibility(View.VISIBLE);
                holder.font.setTypeface(typefaces.get(position));
            }
        }
        return view;
    }


    private class urlHolder {
        ImageView imageView;
        ImageView background;
        TextView font;
    }
}
