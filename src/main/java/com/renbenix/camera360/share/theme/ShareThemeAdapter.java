/*
 * Supplies one view per ThemeXMLStruct for a list or grid of share themes. getView inflates or
 * reuses a row, hands that row's image, text and button views to the struct, and tags the
 * clickable views with the row position so a single shared click listener can tell which item was
 * tapped. Each thumbnail is read from the theme save directory, and the default bitmap is shown
 * when that file cannot be decoded. The row whose struct id equals mSelectedId is drawn with
 * highlighted text and image background.
 */
package com.renbenix.camera360.share.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.camera360.share.util.ToolUtil;

import java.util.List;

import us.renbenix.idcamera.R;

public class ShareThemeAdapter extends BaseAdapter {
    
    private List<ThemeXMLStruct> list = null;
    private LayoutInflater inflater = null;
    public Bitmap mThemeLoadingBitmap = null;
    private Context mContext = null;
    
    /**
     * This is compared with each item's getId(), not its list position, and a change only shows
     * once rows are bound again by getView.
     */
    private int mSelectedId = 0;
    
    private View.OnClickListener mOnClick = null;

    private int mHeight;

    public int getSelectedId() {
        return mSelectedId;
    }

    public void setSelectedId(int mSelectedId) {
        this.mSelectedId = mSelectedId;
    }

    public ShareThemeAdapter(Context context, List<ThemeXMLStruct> list,int nHeight, View.OnClickListener click, Bitmap defaultBitmap) {
        this.mContext = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        mHeight = nHeight;
        mOnClick = click;
        mThemeLoadingBitmap = defaultBitmap;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the row id.
        return id;
    }

    @Override
    public View getView(int position, View root, ViewGroup viewGroup) {
        // With no list or no struct at this position, null is returned and no row is built.
        if (list == null)
            return null;
        ThemeXMLStruct curStruct = list.get(position);
        if (curStruct == null)
            return null;

        View view = root;
        // A recycled row is reused when one is supplied; otherwise a new one is inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.share_theme_item, null);
        }

        // The struct keeps references to this row's views, so later calls on the struct reach
        // whichever row was last bound to it.
        curStruct.setImageView((ImageView)view.findViewById(R.id.theme_item_image_view));
        ViewGroup.LayoutParams lp = curStruct.getImageView().getLayoutParams();
        if (lp != null) {
            // The image height is forced to the value given at construction.
            lp.height = mHeight;
            curStruct.getImageView().setLayoutParams(lp);
        }
        
        curStruct.setTextView((TextView)view.findViewById(R.id.theme_item_text_view));
        curStruct.setThemeButton((ThemeButton)view.findViewById(R.id.theme_item_button));
        
        // Position tags let the shared listener find the item that was tapped.
        curStruct.getTextView().setTag(position);
        curStruct.getImageView().setTag(position);
        view.findViewById(R.id.lay_grid_item_theme).setTag(position);
        view.findViewById(R.id.lay_grid_item_theme).setOnClickListener(mOnClick);
        
        // The item is marked downloaded when local info exists or no update is needed; otherwise
        // its state is left as it is.
        if (curStruct.getLocalInfo()) {
            curStruct.setDownloaded();
        } else  if (!curStruct.getNeedUpdate()) {
            curStruct.setDownloaded();
        }
        
        // The file name comes from the small image name, and a missing or unreadable file yields
        // null, which falls back to the default bitmap.
        String strFileName = ThemeNetConsole.THEME_TEMPLATE_SAVE_PATH+"/"+ToolUtil.getNewThemeFileName(curStruct.getSmall());
        Bitmap bitmap =BitmapFactory.decodeFile(strFileName);
        if(bitmap==null){
        	bitmap = mThemeLoadingBitmap;
        }
        curStruct.getImageView().setImageBitmap(bitmap);
        if (mSelectedId == curStruct.getId()) {
            curStruct.getTextView().setTextColor(mContext.getResources().getColor(R.color.txt_share_at_btn_pressed));
            curStruct.getImageView().setBackgroundResource(R.drawable.shape_bg_item_theme_image_on);
        } else {
            curStruct.getTextView().setTextColor(mContext.getResources().getColorStateList(R.color.color_text_share_function));
            curStruct.getImageView().setBackgroundResource(R.drawable.bg_grid_item_theme_image);
        }
        curStruct.getTextView().setText(curStruct.getTitle());
        ThemeButton btn = curStruct.getThemeButton();
        // The button takes its state from the struct itself.
        btn.setSelect(curStruct);
        btn.setTag(position);
        btn.setOnClickListener(mOnClick);
        return view;
    }
}
