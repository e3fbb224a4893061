/*
 * Drives an inline filter panel inside an existing view: a bit mask of message types becomes a
 * list of entries, an adapter draws them with a check mark on the selected row, and taps are
 * reported through OnFilterItemClickListener. The constructor builds the list data, then the
 * adapter, then the click handlers, so currentView must already contain the list and container
 * views. showWindow reveals the panel with a slide-in animation and closeWindow hides it at once,
 * and both set mIsShow, which the animation-end callback also reads.
 */
package com.jalsalia.vswxk.base.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsalia.vswxk.R;

import java.util.ArrayList;

public class MessageFilterPopWindow {
    private OnFilterItemClickListener mListener;
    private Context mContext;
    private View mCurrentView;
    private FilterAdapter mDapter;
    private ListView mListView;
    private LayoutInflater mInflater;
    /**
     * Labels looked up by getNameByType: index 0 for the combined entry, 1 for type 1, 2 for type
     * 2 and 3 for type 4.
     */
    private String[] mStrData = new String[]{"全部消息","系统消息","活动公告","V课堂"};
    private int mShowType;
    /**
     * Entries shown in the list, in display order; each is a single type value or, at index 0, the
     * whole mask.
     */
    private ArrayList<Integer> mTypes = new ArrayList<Integer>();

    /**
     * Rebuilds mTypes from mShowType in the fixed order 2, 1, 4. Example: mask 7 gives [7, 2, 1,
     * 4], mask 3 gives [3, 2, 1], mask 4 gives [4] with no combined entry, and a mask with none of
     * these bits leaves the list empty.
     */
    private void initListData() {
        mTypes.clear();
        if (((mShowType & 2) > 0)) {
            mTypes.add(2);
        }
        if (((mShowType & 1) > 0)) {
            mTypes.add(1);
        }
        if (((mShowType & 4) > 0)) {
            mTypes.add(4);
        }

        // more than one type: prepend an "all" entry carrying the combined mask
        if (mTypes.size() > 1) {
            mTypes.add(0, mShowType);
        }


    }

    /**
     * The single-bit checks come first, so the combined label is used only when mShowType is not
     * itself 1, 2 or 4 and more than one type is listed. Any other value returns null.
     */
    private String getNameByType(int type) {
        String name = null;
        if (type == 2) {
            name = mStrData[2];
        } else if (type == 1) {
            name = mStrData[1];
        } else if (type == 4) {
            name = mStrData[3];
        } else if (type == mShowType && mTypes.size() > 1) {
            name = mStrData[0];
        }
        return name;
    }







    private class FilterAdapter extends BaseAdapter {
        /**
         * Row that shows the check mark; it starts on the first row, which is the combined entry
         * whenever one exists.
         */
        private int mSelectPosition=0;

        @Override
        public int getCount() {
            return mTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return mTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            view = mInflater.inflate(R.layout.item_message_filter_layout, null);
            TextView content = (TextView) view.findViewById(R.id.text);
            ImageView selectImg = (ImageView) view.findViewById(R.id.select_img);
            // The item is an Integer from mTypes, unboxed here to look up its label.
            int curType = (int) getItem(position);
            content.setText(getNameByType(curType));
            // Only the selected row gets the selected text state and a visible check image; the
            // others use GONE so the image takes no space.
            if (position == mSelectPosition) {

                content.setSelected(true);
                selectImg.setVisibility(View.VISIBLE);
            } else {
                content.setSelected(false);
                selectImg.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * notifyDataSetChanged redraws every row, which clears the check mark from the previously
         * selected one.
         */
        public void setSelectPosition(int position) {
            mSelectPosition = position;
            notifyDataSetChanged();
        }

    }

    /**
     * The calls run in this order because the adapter reads mTypes and initListener needs the
     * views found by initView. The panel counts as shown from construction, before showWindow is
     * called.
     */
    public MessageFilterPopWindow(Context context, View currentView, int showType) {
        mContext = context;
        mCurrentView = currentView;
        mInflater = LayoutInflater.from(context);
        mShowType = showType;
        initListData();
        initView();
        initListener();
        mIsShow = true;
    }

    public void setOnItemListener(OnFilterItemClickListener listener) {
        mListener = listener;
    }

    public void initView() {
        mListView = (ListView) mCurrentView.findViewById(R.id.filter_main_list);
        mContainerView = (ViewGroup) mCurrentView.findViewById(R.id.container);
        mDapter = new FilterAdapter();
        mListView.setAdapter(mDapter);
    }

    private boolean mIsShow = false;

    public boolean isShow() {
        return mIsShow;
    }


    /**
     * Must run after initView, since both handlers attach to views it looked up.
     */
    public void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection moves even when no listener is set, so the check mark follows the
                // tap.
                mDapter.setSelectPosition(position);
                if(mListener != null){
                    int messageType = mTypes.get(position);
                // The second argument is the type or combined mask from mTypes, not the row index;
                // tapping row 1 of [7, 2, 1, 4] reports 2.
                mListener.onItemClick(getNameByType(messageType), messageType);}
            }
        });
        // A tap on the container reports a null label and 0, a value no list entry can carry, so
        // the listener can tell it apart from a row tap.
        mContainerView.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  if (mListener != null) {
                                                      mListener.onItemClick(null, 0);
                                                  }
                                              }
                                          }

        );
    }

    public interface OnFilterItemClickListener {
        public void onItemClick(String data, int position);
    }

    /**
     * Both the outer view and the container are made visible before the animation starts so the
     * slide-in is drawn.
     */
    public void showWindow() {
        mIsShow = true;
        mCurrentView.setVisibility(View.VISIBLE);
        mContainerView.setVisibility(View.VISIBLE);
        loadAnimation(mContainerView, R.anim.into_screen_from_up);
    }

    /**
     * Hides both views immediately with no exit animation; clearing mIsShow also makes a pending
     * animation-end callback keep them hidden.
     */
    public void closeWindow() {
        mIsShow = false;
        mCurrentView.setVisibility(View.GONE);
        mContainerView.setVisibility(View.GONE);
    }

    private ViewGroup mContainerView;

    /**
     * setFillAfter keeps the view at the animation's last frame once it ends.
     */
    private void loadAnimation(View view, int id) {
        Animation mAnim = AnimationUtils.loadAnimation(mContext, id);
        mAnim.setFillAfter(true);
        view.startAnimation(mAnim);
        mAnim.setAnimationListener(new EndAnimationListener());
    }

    private class EndAnimationListener implements Animation.AnimationListener {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            // Posted to the current thread's handler so the check runs after this callback
            // returns; the views are hidden only if the panel was closed while the animation
            // played.
            new Handler().post(new Runnable() {
                @Override public void run() {
                    if (!isShow()) {
                        mCurrentView.setVisibility(View.GONE);
                        mContainerView.setVisibility(View.GONE);
                    }
                }
            });

        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
