/*
 * A popup window that lists sort options in a ListView and passes the tapped option to a listener.
 * The constructor copies the given options into its own list and builds the content view. It sizes
 * the window's width to match the width of the group_orderby_bg bitmap. Each row shows the option
 * name: a selected row gets a solid pink fill and white text, while the others get pressed-state
 * selectors. Tapping a row first dismisses the popup and then hands the option at that position to
 * the listener, if one is set.
 */
package com.cylatix.mm.module.group.orderby;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatix.mm.R;
import com.cylatix.mm.utils.IColorStateListUtils;
import com.cylatix.mm.utils.IStateDrawableUtils;

import java.util.ArrayList;

public class OrderByPopWindow extends PopupWindow {

    private Context context;

    /**
     * The popup keeps its own list, so adding or removing items in the caller's list later does
     * not change the rows; the option objects themselves are shared.
     */
    private ArrayList<OrderByBase> orderByBases = new ArrayList<OrderByBase>();

    //声明接口
    public interface OrderBySelectedListener {
        void orderBySelected(OrderByBase orderByBase);
    }

    private OrderBySelectedListener orderBySelectedListener;

    public OrderByPopWindow(Context context, ArrayList<OrderByBase> orderByBases_in) {
        super(context);
        this.context = context;
        // A null input leaves the list empty, and the popup then shows no rows.
        if (orderByBases_in != null) {
            orderByBases.clear();
            orderByBases.addAll(orderByBases_in);
        }
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.group_main_orderby_main, null, true);
        ListView listView = (ListView) contentView.findViewById(R.id.group_main_orderby_listview);
        IOrderByAdapter orderByAdapter = new IOrderByAdapter();
        listView.setAdapter(orderByAdapter);
        // The selector and dividers are transparent so that only the row backgrounds give visual
        // feedback. The 20-pixel divider height acts as a gap between rows.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(20);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the callback runs, so the listener sees a closed
                // popup.
                dismiss();

                if (orderBySelectedListener != null)
                    orderBySelectedListener.orderBySelected(orderByBases.get(position));
            }
        });

        setFocusable(true);
        setTouchable(true);
        // The bitmap is decoded only to read its width. The window background set below is a fully
        // transparent ColorDrawable.
        Bitmap background = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.group_orderby_bg);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(background.getWidth());
        this.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(contentView);
    }

    private class IOrderByHolder {
        TextView textView_name;
    }

    private class IOrderByAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orderByBases.size();
        }

        @Override
        public Object getItem(int position) {
            return orderByBases.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The view-holder pattern reuses rows passed in as convertView and finds the TextView
         * through the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderByBase orderByBase = orderByBases.get(position);
            IOrderByHolder orderByHolder = null;
            if (convertView == null) {
                orderByHolder = new IOrderByHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.group_main_orderby_item,
                        null, true);
                orderByHolder.textView_name = (TextView) convertView
                        .findViewById(R.id.group_main_orderby_item_name);
                convertView.setTag(orderByHolder);
            } else
                orderByHolder = (IOrderByHolder) convertView.getTag();

            // Both branches set the background and the text colour because rows are recycled.
            // Without that, a reused row could keep the pink styling from a previously selected
            // option.
            if (orderByBase.isOrderSelected()) {
                convertView.setBackgroundColor(Color.parseColor("#fcaade"));
                orderByHolder.textView_name.setTextColor(Color.WHITE);
            } else {
                convertView.setBackgroundDrawable(IStateDrawableUtils.newSelectorColor(
                        context, Color.TRANSPARENT, Color.parseColor("#fcaade")));
                orderByHolder.textView_name.setTextColor(IColorStateListUtils.newSelector(context,
                        Color.parseColor("#a5a5a5"), Color.WHITE));
            }

            orderByHolder.textView_name.setText(orderByBase.getOrderName());

            return convertView;
        }
    }

    public OrderBySelectedListener getOrderBySelectedListener() {
        return orderBySelectedListener;
    }

    /**
     * The listener can be set at any time. A tap made before one is set only dismisses the popup.
     */
    public void setOrderBySelectedListener(OrderBySelectedListener orderBySelectedListener) {
        this.orderBySelectedListener = orderBySelectedListener;
    }
}
