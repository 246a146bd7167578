/*
 * Wraps an IIndicatorNormalLayout in a full-width popup and feeds it the indicator list. When the
 * user changes the selection, the new param goes to ItemSelectedListener and the popup then
 * closes. Selecting the current indicator again closes the popup without a callback. The list is
 * handed to the layout once, during construction.
 */
package com.cylatix.mm.module.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.cylatix.mm.R;
import com.cylatix.mm.custom.indicator.IIndicatorChangedListener;
import com.cylatix.mm.custom.indicator.IIndicatorDirection;
import com.cylatix.mm.custom.indicator.IIndicatorInfo;
import com.cylatix.mm.custom.indicator.IIndicatorNormalLayout;
import com.cylatix.mm.custom.indicator.IIndicatorParam;

import java.util.ArrayList;

public class IHorizontalNavigatorWindow extends PopupWindow
{

    private Context mContext;

    private ArrayList<IIndicatorInfo> iIndicatorInfos;
    
    private ItemSelectedListener itemSelectedListener;

    public ArrayList<IIndicatorInfo> getiIndicatorInfos()
    {
        return iIndicatorInfos;
    }

    /**
     * Only replaces the stored reference; the new list is not passed to the layout that initView
     * already built.
     */
    public void setiIndicatorInfos(ArrayList<IIndicatorInfo> iIndicatorInfos)
    {
        this.iIndicatorInfos = iIndicatorInfos;
    }

    public IHorizontalNavigatorWindow(Context context, ArrayList<IIndicatorInfo> infos)
    {
        super();
        this.mContext = context;
        this.iIndicatorInfos = infos;
        initView();
    }
    
    void initView()
    {
        IIndicatorNormalLayout indicatorLayout = new IIndicatorNormalLayout(mContext);
        // Both callbacks end in dismiss, but only a change to a different indicator reaches
        // itemSelectedListener.
        indicatorLayout.setmIndicatorChangedListener(new IIndicatorChangedListener() {
            
            @Override
            public void onIndicatorRepeated(IIndicatorParam params)
            {
                dismiss();
            }
            
            @Override
            public void onIndicatorChanged(IIndicatorParam currentParam, IIndicatorDirection iIndicatorDirection)
            {
                if(itemSelectedListener!=null)
                {
                    // The listener runs before dismiss, so it sees the popup still showing.
                    itemSelectedListener.itemSelected(currentParam);
                }
                
                dismiss();
            }
        });
        indicatorLayout.setHorizontalScrollBarEnabled(false);
        indicatorLayout.setIndicatorItems(iIndicatorInfos);
        // Background resource for the indicator strip, set after the items so it applies to the
        // populated layout.
        indicatorLayout.setmResourceIdBg(R.drawable.group_tiezi_more_popu_bg);
        
        this.setFocusable(true);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // The height wraps the indicator strip, so touches below it land outside the window and
        // the focusable popup treats them as outside touches.
        this.setHeight(LayoutParams.WRAP_CONTENT);        
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setContentView(indicatorLayout);
    }

    public ItemSelectedListener getItemSelectedListener()
    {
        return itemSelectedListener;
    }

    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener)
    {
        this.itemSelectedListener = itemSelectedListener;
    }

    public interface ItemSelectedListener
    {
        public void itemSelected(IIndicatorParam param);
    }
}
