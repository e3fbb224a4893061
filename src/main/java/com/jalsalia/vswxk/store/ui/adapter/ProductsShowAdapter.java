/*
 * Feeds a list view with product rows. The constructor copies the given entries into the adapter's
 * own list. getView inflates a row only when no recycled view is given and keeps a ProductHolder
 * in the row's tag. The holder then fills the name, prices, commission and status text from a
 * ProductEntity, loading strings through the adapter's context, so rows must be bound before
 * finalizeAdapter clears that context.
 */
package com.jalsalia.vswxk.store.ui.adapter;

import res.Ids;
import res.Layouts;
import res.Strings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsalia.vswxk.base.ui.widget.AutoResizeImageView;
import com.jalsalia.vswxk.store.model.ProductShowType;
import com.jalsalia.vswxk.store.model.entity.ProductEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品展示列表适配器
 */
public class ProductsShowAdapter extends BaseAdapter {
    /**
     * Set to null by finalizeAdapter; the holder reads it through getContext on every bind to load
     * string resources.
     */
    private Context mContext;
    private LayoutInflater inflater= null;
    /**
     * Stays the same list object until finalization, because setDatas empties and refills it
     * rather than replacing it.
     */
    private List<Object> mDatas = new ArrayList<Object>();

    /**
     * Kept when the constructor gets a null type; setProductShowType stores whatever it is given,
     * null included.
     */
    private ProductShowType mProductShowType = ProductShowType.SHOW_IN_STOREHOUSE;

    private  boolean mIsFinalized = false;

    public ProductsShowAdapter(Context context, List<Object> data, ProductShowType type) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        // setDatas returns mDatas itself, so this keeps the same list; the caller's later changes
        // are not seen because its entries were copied.
        mDatas = setDatas(data);
        if (null != type) mProductShowType = type;
    }

    private View ProductViewHolder(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = inflater.inflate(Layouts.item_products_list, parent, false);
            convertView.setTag(new ProductHolder(convertView,parent));
        }
        ((ProductHolder)convertView.getTag()).bind(mDatas.get(position),convertView,position,parent);
        return convertView;
    }

    /**
     * Static so the inner holder can reach the outer adapter's context as
     * getContext(ProductsShowAdapter.this).
     */
    static Context getContext(ProductsShowAdapter adapter) {
        return adapter.mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getProductView(position,convertView, parent);
    }

    @Override   public int getCount() {        return mDatas.size();    }

    @Override   public Object getItem(int position) {        return mDatas.get(position);    }

    @Override   public long getItemId(int position) {        return position;    }

    /**
     * A null argument leaves the list empty, so getCount returns 0. Passing the same three
     * products twice gives three rows, not six, because the list is cleared first.
     */
    public List<Object> setDatas(List<Object> datas) {
        mDatas.clear();
        if (datas != null)
            mDatas.addAll(datas);
        return mDatas;
    }

    private final void ensureNotFinalized(){
        if(mIsFinalized)
            throw new IllegalStateException("the adapter has been finalized!");
    }

    /**
     * The null check makes a second call return at once, since mDatas is already null by then.
     */
    public synchronized  void finalizeAdapter() {
        if(mDatas == null) return;
        mDatas.clear();
        mDatas = null;
        mContext = null;
        mIsFinalized = true;
    }

    public void setProductShowType(ProductShowType type) {
        this.mProductShowType = type;
    }

    public ProductShowType getProductShowType() {
        return mProductShowType;
    }

    //---------------[[[ 加载商品条目 ]]]-----------------------------
    private View getProductView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row gets a new holder; a recycled convertView already carries
        // its holder in the tag.
        if(convertView==null){
            convertView = inflater.inflate(Layouts.item_products_list, parent, false);
            ProductHolder holder =  new ProductHolder(convertView,parent) ;
            convertView.setTag(holder);
        }
        ProductHolder holder = (ProductHolder)convertView.getTag();
        // Each entry must be a ProductEntity or null, or the cast throws; a null entry reaches
        // bind, which returns and leaves the row's views as they were.
        holder.bind((ProductEntity)getItem(position),convertView,position,parent);
        return convertView;
    }

    //---------------[[[ 产品持有者类 ]]]-----------------------------
    public class ProductHolder{
        public View               itemView;
        public ProductEntity      product;

        public AutoResizeImageView imageView;
        public TextView            nameView;
        public TextView            priceView;
        public TextView            marketPriceView;
        public TextView            commissionView;
        public TextView            statusView;
        public TextView            labelView;
        public TextView            hintView;

        public ProductHolder(View itemView,View convertView) {
            this.itemView = itemView;
            initViews();
        }

        /**
         * Looks up the child views and sets the image factor once per inflated row, so bind only
         * has to set text.
         */
        public void  initViews() {
            imageView       = (AutoResizeImageView)itemView.findViewById(Ids.product_image);
            nameView       = (TextView)itemView.findViewById(Ids.product_name);
            priceView       = (TextView)itemView.findViewById(Ids.product_price);
            marketPriceView = (TextView)itemView.findViewById(Ids.product_market_price);
            commissionView  = (TextView)itemView.findViewById(Ids.product_commission);
            statusView      = (TextView)itemView.findViewById(Ids.product_status);
            labelView       = (TextView)itemView.findViewById(Ids.product_label);
            hintView        = (TextView)itemView.findViewById(Ids.product_hint_tag);

            imageView.setFactor(1.25f);
        }

        public void bind(Object obj,View convertView,int position, ViewGroup parent) {
            if (obj==null) return;
            if(obj instanceof ProductEntity) {
                product = (ProductEntity) obj;
                nameView.setText(product.goodName);
                // Concatenating with an empty string turns the numeric price into its plain string
                // form.
                priceView.setText(product.jalsaliaPrice+"");
                marketPriceView.setText(product.marketPrice+"");

                String commisionText = getContext(ProductsShowAdapter.this).getResources().
                        getString(Strings.commission);
                // The resource string is a format pattern; its first two placeholders take the
                // commission ratio and the commission amount, which is passed already turned into
                // a string.
                commisionText = String.format(commisionText,product.commissionRatio,product.commissionAmount+"");
                commissionView.setText(commisionText);

                //商品状态
                int status = product.goodStatus;
                // Status 2 shows goods_off and 1 shows goods_out. Any other value clears the status
                // text.
                if(status == 2) {
                    statusView.setText(getContext(ProductsShowAdapter.this).getResources().
                            getString(Strings.goods_off));
                } else if(status == 1) {
                    statusView.setText(getContext(ProductsShowAdapter.this).getResources().
                            getString(Strings.goods_out));
                } else {
                    // Rows are recycled, so without this a row would keep the goods_off or
                    // goods_out text of the product it showed before.
                    statusView.setText("");
                }
            }
        }
    }

}
