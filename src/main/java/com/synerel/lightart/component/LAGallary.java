/*
 * Shows the protocol's component list as a horizontal, looping RecyclerView gallery that scales
 * and fades items by their distance from the centre and can step forward on a timer. buildChildren
 * wires a GalleryLayoutManager, the adapter and touch callbacks onto the recycler made in
 * createView, starting at a large position so the user can scroll both ways. The adapter maps each
 * virtual position onto an item by modulo, keys view types by protocol signature through a static
 * map shared by all galleries, and reuses a holder's component by updating it. Protocol updates,
 * bound changes and style refreshes all reach the adapter as a full rebind.
 */
package com.synerel.lightart.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.lightart.LAView;
import com.synerel.lightart.protocol.LABounds;
import com.synerel.lightart.protocol.LAGallaryrotocol;
import com.synerel.lightart.protocol.LAProtocol;
import com.synerel.lightart.view.GalleryLayoutManager;
import com.synerel.lightart.view.LAViewHoldFrameLayout;
import com.synerel.lightart.view.RecycleViewHorizontalItemDecoration;
import com.synerel.lightart.view.ScaleTransformer;
import com.synerel.lightart.view.SpeedRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.BoundsHelper;

public class LAGallary extends GroupComponent {

  private final int itemStep = 1;
  /**
   * Next view type to hand out. It is static, so types stay distinct across all gallery instances.
   */
  private static int nextItemType = 30001;
  /**
   * Maps a protocol signature to its view type. Entries are only ever added, so a signature keeps
   * its type for the life of the process.
   */
  private static Map itemTypes = new HashMap();
  private int basePosition;
  /**
   * Adapter position of the centred item. It is set by the selection callback and advanced by each
   * auto-scroll step.
   */
  private int currentPosition;
  private Handler handler;
  private SpeedRecyclerView recyclerView;
  private GalleryAdapter adapter;
  /**
   * Set by refreshStyle and never cleared in this class, so after the first style refresh every
   * rebind of a reused component also refreshes its style.
   */
  private boolean dataChanged;
  private boolean paused = false;
  public LAGallary(LAView laView, LAProtocol protocol) {
    super(laView, protocol);

  }

  /**
   * Maps scale from 0..1 linearly onto maskedAlpha..1. maskedAlpha comes from the protocol only
   * when it lies in 0..1 and is 0.5 otherwise. With maskAlpha 0.3 and scale 0.5 the result is 0.5
   * * 0.7 + 0.3 = 0.65.
   */
  private double getMaskedAlpha(double scale) {
    double maskedAlpha = 0.5;
    if (((LAGallaryrotocol) protocol).maskAlpha >= 0 && ((LAGallaryrotocol) protocol).maskAlpha <= 1) {
      maskedAlpha = ((LAGallaryrotocol) protocol).maskAlpha;
    }
    return scale * (1.0 - maskedAlpha) + maskedAlpha;
  }

  @Override
  protected void bindProtocol(LAProtocol laProtocol) {
    super.bindProtocol(laProtocol);
  }

  @Override
  public void update(LAProtocol laProtocol) {
    // The new protocol is applied before it is stored, and its signatures are registered so that
    // getItemViewType can resolve every new item before the adapter rebinds.
    super.applyProtocol(laProtocol);
    refreshState();
    protocol = laProtocol;
    registerItemTypes();
    if (adapter != null) {
      adapter.update(((LAGallaryrotocol) laProtocol).getComponents());
    }
  }

  @Override
  public void applyLayoutParams() {
    super.applyLayoutParams();
    refreshState();
    if (((LAGallaryrotocol) protocol).getComponents() != null && ((LAGallaryrotocol) protocol).getComponents().size() != 0) {
      // Resolves each child's bounds against the gallery's bounds, then hands the list to the
      // adapter. update sets hasUpdated, so reused components also get onParentBoundsChanged on
      // their next bind.
      for (LAProtocol p : ((LAGallaryrotocol) protocol).getComponents()) {
        BoundsHelper.apply(laView, protocol.getBounds(), p.getBounds());
      }
      if (adapter != null) {
        adapter.update(((LAGallaryrotocol) this.protocol).getComponents());
      }
    }
  }

  @Override
  public void onParentBoundsChanged(LABounds parentBounds) {
    super.onParentBoundsChanged(parentBounds);
    refreshState();
    if (((LAGallaryrotocol) protocol).getComponents() != null && ((LAGallaryrotocol) protocol).getComponents().size() != 0) {
      for (LAProtocol p : ((LAGallaryrotocol) protocol).getComponents()) {
        BoundsHelper.apply(laView, protocol.getBounds(), p.getBounds());
      }
      if (adapter != null) {
        adapter.update(((LAGallaryrotocol) this.protocol).getComponents());
      }
    }
  }

  @Override
  public void refreshStyle(LAProtocol protocol) {
    super.refreshStyle(protocol);
    if (adapter != null) {
      dataChanged = true;
      adapter.notifyDataSetChanged();
    }
  }

  private void registerItemTypes() {
    if (((LAGallaryrotocol) protocol).getComponents() != null && ((LAGallaryrotocol) protocol).getComponents().size() != 0) {
      for (LAProtocol p : ((LAGallaryrotocol) protocol).getComponents()) {
        if (!itemTypes.containsKey(p.getSignature())) {
          itemTypes.put(p.getSignature(), nextItemType);
          nextItemType++;
        }
      }
    }
  }

  @Override
  protected void buildChildren(Context context) {
    LAGallaryrotocol galleryProtocol = (LAGallaryrotocol) protocol;
    // With no components nothing is attached: no layout manager, adapter or auto-scroll callbacks.
    if (galleryProtocol.getComponents() != null && galleryProtocol.getComponents().size() != 0) {
      registerItemTypes();
      GalleryLayoutManager layoutManager = new GalleryLayoutManager(LinearLayoutManager.HORIZONTAL);
      // The start position is a multiple of the item count, so it maps to the first item and
      // leaves room to scroll back. For example, 3 items give 3,000,000, and 3,000,000 % 3 = 0.
      // The product fits in an int only for up to 2147 items.
      basePosition = currentPosition = galleryProtocol.getComponents().size() * 1000000;
      layoutManager.attach(recyclerView, basePosition);
      if (galleryProtocol.interval > 0 && galleryProtocol.itemWidth > 0) {
        // Sets the gap as a fraction of the item width: interval 20 with itemWidth 200 gives 0.1.
        // It is skipped unless both values are positive.
        layoutManager.setIntervalRatio(1F *galleryProtocol.interval/ galleryProtocol.itemWidth);
      }
      layoutManager.setItemTransformer(new ScaleTransformer(1.0 - galleryProtocol.minScale));
      layoutManager.setFlingCallbackEnabled(true);

      RecycleViewHorizontalItemDecoration spaceDecoration = new RecycleViewHorizontalItemDecoration(0);
      recyclerView.addItemDecoration(spaceDecoration);
      adapter = new GalleryAdapter(context, ((LAGallaryrotocol) protocol).getComponents());
      recyclerView.setAdapter(adapter);
      refreshState();
      layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
        @Override
        public void onItemSelected(RecyclerView recyclerView, View item, int position) {
          // Keeps the next auto-scroll step in line with the item the user settled on.
          currentPosition = position;

        }
      });
      // A touch stops auto-scroll and the end of the touch restarts it, as long as
      // startAutoScroll's conditions hold.
      recyclerView.setOnToutchCallbackListener(new SpeedRecyclerView.TouchCallbackListener() {
        @Override
        public void onTouchEnd() {
          startAutoScroll();
        }

        @Override
        public void onTouchBegin() {
          stopAutoScroll();
        }
      });
    }
  }

  private void ensureHandler() {
    if (handler == null) {
      // The handler binds to the calling thread's looper, so ensureHandler must run on a looper
      // thread such as the UI thread.
      handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          // Each what-1 message scrolls one item forward and schedules the next step after
          // stepInterval + interval ms, for example 3000 + 20 = 3020. Once paused is true the
          // chain ends, because nothing is rescheduled.
          if (msg.what == 1 && !paused) {
            recyclerView.smoothScrollToPosition(++currentPosition);
            handler.sendEmptyMessageDelayed(1, ((LAGallaryrotocol) protocol).stepInterval + ((LAGallaryrotocol) protocol).interval);
          }
        }
      };
    }
  }

  public void startAutoScroll() {
    LAGallaryrotocol galleryProtocol = (LAGallaryrotocol) protocol;
    if (galleryProtocol.interval > 0 && galleryProtocol.stepInterval > 0) {
      ensureHandler();
      if (handler != null) {
        // Clearing pending messages first keeps a single timer chain. The first step comes after
        // one second.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1, 1000);
      }
    }
  }

  public void stopAutoScroll() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }


  @Override
  protected void createView(Context context) {
    // buildChildren attaches to this recycler, so it relies on createView having run first.
    recyclerView = new SpeedRecyclerView(context);
    view = recyclerView;

  }

  private void refreshState() {
  }

  class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
    }

    private LAComponent component;
    private View itemView;

    public LAComponent getComponent() {
      return component;
    }

    public View getItemView() {
      return itemView;
    }

    public void setComponent(LAComponent component) {
      this.component = component;
    }
  }

  class GalleryAdapter extends RecyclerView.Adapter {
    private Context context;
    private List items;
    private boolean hasUpdated;

    public GalleryAdapter(Context context, List items) {
      this.context = context;
      this.items = items;
      this.hasUpdated = false;
    }

    public void bindItem(final ItemViewHolder holder, int position) {
      LAViewHoldFrameLayout itemView = (LAViewHoldFrameLayout) holder.itemView;
      // Position modulo list size picks the real item: with 3 items, position 3,000,004 maps to
      // item 1.
      LAProtocol itemProtocol = (LAProtocol) items.get(position % items.size());
      LAComponent itemComp = holder.getComponent();
      // A component is created once per holder. RecyclerView reuses a holder only for the same
      // view type, so a reused component is always updated with a protocol of the same signature.
      if (itemComp == null) {
        itemComp = ComponentFactory.createComponent(laView, itemProtocol);
        itemComp.initView();
        holder.setComponent(itemComp);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            itemProtocol.getBounds().mWidth,
            itemProtocol.getBounds().mHeight);
        if (TextUtils.isEmpty(itemProtocol.getBounds().mWidthPercent)) {
          layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        if (TextUtils.isEmpty(itemProtocol.getBounds().mHeightPercent)) {
          layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        itemComp.setParentComponent(LAGallary.this);


        itemView.removeAllViews();
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
          // Widens the item frame when a fixed-width child is wider than it: itemWidth 300 with a
          // 320 px child gives a 320 px frame. WRAP_CONTENT (-2) never widens the frame.
          if (layoutParams.width > params.width) {
            params.width = layoutParams.width;
            itemView.setLayoutParams(params);
          }
        }
        itemView.addView(itemComp.getRenderView(), layoutParams);
        itemComp.measureIntrinsicBounds(itemProtocol);
      } else {
        itemComp.stopAnimations();
        itemComp.update(itemProtocol);
        if (hasUpdated) {
          itemComp.onParentBoundsChanged(protocol.getBounds());
        }
        if (dataChanged) {
          itemComp.refreshStyle(itemProtocol);
        }
      }
      // Animations without a trigger start on every bind: once the component is created, or
      // after it has been updated.
      if (TextUtils.isEmpty(itemComp.getProtocol().getAnimations().getTrigger())) {
        itemComp.startAnimations();
      }

      ((LAViewHoldFrameLayout) itemView).setOnScalListener(new LAViewHoldFrameLayout.ScaleListener() {
        @Override
        public void onScale(float scale) {
          Log.i("ScaleTransformer", "ScaleTransformer=" + scale);
          // An onScale value s sets the alpha for 1 - s. With the default mask, s = 0.2 gives 0.8
          // * 0.5 + 0.5 = 0.9.
          float newAl = (float) getMaskedAlpha(1 - scale);
          holder.getItemView().setAlpha(newAl);
        }
      });

      // Exposure is reported on every bind, including rebinds of the same item.
      itemComp.reportExpose();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LAGallaryrotocol galleryProtocol = (LAGallaryrotocol) protocol;
      LAViewHoldFrameLayout frameLayout = new LAViewHoldFrameLayout(context);

      // Each item frame is itemWidth wide and as tall as the gallery, or wraps its content when
      // the gallery height is 0.
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
          galleryProtocol.itemWidth,
          protocol.getBounds().mHeight);
      if (protocol.getBounds().mHeight == 0) {
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      }
      frameLayout.setLayoutParams(lp);
      RecyclerView.ViewHolder holder = new ItemViewHolder(frameLayout);
      return (RecyclerView.ViewHolder) holder;
    }

    // practically endless so the gallery can loop in both directions
    @Override
    public int getItemCount() {
      return items.size() > 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public int getItemViewType(int position) {
      // Every item's signature must already be registered by registerItemTypes. An unknown
      // signature yields null, which fails on unboxing.
      return (Integer) itemTypes.get(((LAProtocol) items.get(position % items.size())).getSignature());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((ItemViewHolder) holder, position);
    }

    public void update(List items) {
      this.items = items;
      this.hasUpdated = true;
      notifyDataSetChanged();
    }

  }
}
