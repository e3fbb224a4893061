/*
 * Test screen for a local SQLite cache accessed through FinalDb, driven by four buttons wired in
 * initView. At startup it opens the database and builds three demo brands with three products
 * each. One button writes them on a background thread, and another reads every stored brand back
 * and logs its products. The other two delete message rows, either trimming tb_message to its
 * newest 100 by createOn or with no where clause at all. Saves, loads and deletes run as AsyncTask
 * background work, with mDb and the demo list as the state shared between the click handlers and
 * the tasks.
 */
package com.jalsalia.vswxk.main.ui.activity;

import res.Layouts;
import res.ViewIds;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.model.entity.MessageEntity;
import com.jalsalia.vswxk.promotion.model.entity.BrandEntity;
import com.jalsalia.vswxk.store.ui.widget.ProductsShowView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.FinalDb;

public class TestActivity extends BaseActivity {

    private ListView mListView;

    /**
     * Opened in initView before any button can be clicked, then shared by the click handlers and
     * every background task.
     */
    private FinalDb mDb;

    private WebView mWebView;

    private List<Object> mDataList = new ArrayList<Object>();

    private Context mContext;

    // keeps only the newest 100 messages
    private String deleteWhereSql = "rowid NOT IN(SELECT rowid FROM tb_message  ORDER BY createOn desc LIMIT 100 )";

    private List<MessageEntity> mAllData = new ArrayList<MessageEntity>();

    private List<MessageEntity> mCurrentData = new ArrayList<MessageEntity>();

    private void initProDuctView() {
        FrameLayout viewGroup = (FrameLayout) findViewById(ViewIds.product_container);
        ProductsShowView productsShowView = new ProductsShowView(mContext, false, false, null, 0);
        viewGroup.addView(productsShowView.getRootView(), 0);
    }

    @Override
    protected int provideLayoutResId() {
        return Layouts.activity_test;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView textView = (CheckedTextView) (convertView == null
                    ? LayoutInflater.from(mContext).inflate(Layouts.test_list_item, parent, false) : convertView);
            textView.setText(String.valueOf(getItem(position)));
            return textView;
        }
    }

    private void startAsyncTask() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                SystemClock.sleep(20000);
                return null;
            }
        }.execute();

    }

    /**
     * Filled by initDemoData during initView and handed whole to WriteCacheTask; initDemoData
     * appends, so a second call would double the list.
     */
    private List<BrandEntity> entities = new ArrayList<BrandEntity>();

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
    }

    private class WriteCacheTask extends AsyncTask<List<BrandEntity>, Void, Void> {

        @Override
        protected Void doInBackground(List<BrandEntity> ... params) {

            // This local shadows the activity's entities field and holds whatever list was passed
            // to execute, here the demo list.
            List<BrandEntity> entities = params[0];

            for (BrandEntity entity : entities) {
                // The brand row is saved or replaced first, then its products are saved one by
                // one, so a brand whose forSale is null writes only the brand row.
                mDb.saveOrReplace(entity);

                List<BrandEntity.Product> products = entity.getForSale();

                if (products != null) {
                    for(int i = 0; i<products.size(); i++) {
                        mDb.save(products.get(i));
                    }
                }
            }
            return null;
        }
    }

    /**
     * Produces ids "0100", "1100" and "2100", because i + "100" puts the digit in front of the
     * text. Each brand holds productName0 to productName2, linked back through setParent.
     */
    public void initDemoData() {
        for(int i=0; i<3; i++) {
            BrandEntity brandEntity = new BrandEntity();
            brandEntity.id = i +"100";
            brandEntity.name = "brand" + i;
            brandEntity.forSale = new ArrayList<BrandEntity.Product>();
            for (int j =0; j<3; j++) {
                BrandEntity.Product product = new BrandEntity.Product();
                product.destUrl = "dsada";
                product.name = "productName" + j;
                product.setParent(brandEntity);
                brandEntity.forSale.add(product);
            }

            entities.add(brandEntity);
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Opened here so mDb exists before any click handler or task can use it.
        mDb = FinalDb.create(this,true);

        mContext = this;

        // Runs once per initView, leaving 3 brands and 9 products in entities for the write
        // button.
        initDemoData();

        findViewById(ViewIds.write_cache_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new task over the same list, so repeated writes send the
                // same brands through saveOrReplace again.
                new WriteCacheTask().execute(entities);
            }
        });

        findViewById(ViewIds.delete_cache_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 150 message rows the subquery returns the 100 newest rowids, so the 50
                // oldest fall outside NOT IN and are deleted; with 80 rows every rowid is inside
                // and nothing is removed.
                new DeleteCacheTask().execute(deleteWhereSql);

                // Runs on the main thread straight after the delete task is started, without
                // waiting for that task to finish.
                if (!mDb.TableExist(MessageEntity.class)) {
                    mDb.execSql("CREATE UNIQUE INDEX unique_index_id  ON tb_message (id)");
                }
            }
        });

        findViewById(ViewIds.read_cache_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ReadCacheTask().execute();
            }
        });

        findViewById(ViewIds.delete_all_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Executes with no argument, so DeleteCacheTask receives an empty params array and
                // leaves its where clause null.
                new DeleteCacheTask().execute();
            }
        });

    }


    /**
     * Loads every BrandEntity on a background thread. Back on the main thread it toasts the count.
     * A brand's forSale is replaced with getChildren().getList() only when that list is non-empty. Each
     * product name is then logged.
     */
    private class ReadCacheTask extends AsyncTask<Void, Void, List<BrandEntity>> {

        @Override
        protected List<BrandEntity> doInBackground(Void... params) {
            // Runs off the main thread; the returned list goes to onPostExecute, which AsyncTask
            // runs on the main thread where the toast and logging happen.
            List<BrandEntity> messageEntities = mDb.findAll(BrandEntity.class);

            return messageEntities;
        }

        @Override
        protected void onPostExecute(List<BrandEntity> brandEntities) {
            super.onPostExecute(brandEntities);

            ToastUtils.showLongToast("size:" + brandEntities.size());

            for (BrandEntity brandEntity : brandEntities) {

                if (brandEntity.getChildren().getList().size() > 0) {
                    brandEntity.setForSale(brandEntity.getChildren().getList());
                }

                // getForSale is read on every pass, so this walks the children list when it
                // replaced forSale above, otherwise the list the entity was loaded with.
                for (int i=0; i<brandEntity.getForSale().size(); i++) {
                    BrandEntity.Product product = brandEntity.getForSale().get(i);
                    VSLog.debug("Debug SQL >>>>>> product " + " " + product.name);
                }

            }


        }
    }

    private class DeleteCacheTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {

            String whereSql = null;

            // Guards the no-argument execute from the delete-all button, where params is empty and
            // whereSql stays null.
            if (params != null && params.length > 0) {
                whereSql = params[0];
            }

            // Both delete buttons end here and differ only in the where clause, so the delete
            // always targets the MessageEntity table, never brands or products.
            mDb.deleteByWhere(MessageEntity.class, whereSql);

            return null;
        }
    }


    private void initTecentWebView() {

    }

    String h5Source = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "<head>\n" +
            "\t<meta charset=\"UTF-8\">\n" +
            "    <title>关于示例助手</title>\n" +
            "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\">\n" +
            "\t<meta content=\"yes\" name=\"apple-mobile-web-app-capable\" />\n" +
            "\t<meta content=\"black\" name=\"apple-mobile-web-app-status-bar-style\" />\n" +
            "\t<meta content=\"telephone=no\" name=\"format-detection\" />\t\n" +
            "\t<style>body,body *{box-sizing:border-box}#container,#header-bottom img,#header-top img,.bottom,.content,.content-img,.content-img img{width:100%}body{margin:0;padding:0;font-family:'Helvetica Neue',Helvetica,'microsoft yahei',Arial,sans-serif}body *{letter-spacing:0}article,aside,footer,h1,h2,h3,h4,h5,h6,header,li,ol,p,section,ul{margin:0;padding:0;box-sizing:inherit;list-style:none}#main{max-width:640px;min-width:300px;margin:0 auto;position:relative}#header-bottom,#header-top{display:block;width:100%;margin:0 auto;position:relative}#header-bottom img{padding:0 10px}.header-text,.header-text-2{margin:15px 8px 15px 10px;font-size:13px;line-height:20px;color:#616262}#top-url{color:#4C85FF}.content-body{margin:15px 10px;border-top:1px #c9c9c9 solid;border-bottom:1px #c9c9c9 solid}.content-title{border-left:3px #FF5770 solid;margin:15px 0;padding-left:5px;color:#3a3a3a;font-size:16px}.content-text{font-size:13px;line-height:20px;color:#616262}.content-img{padding:15px 0}.bottom{text-align:center;padding-top:15px}.bottom img{width:47%;border:1px solid #c9c9c9}.bottom-text{font-size:13px;color:#878787;padding-top:15px;height:100px}\n" +
            "    </style>\n" +
            "</head>\n" +
            "<body>\t\t\n" +
            "    <div id=\"main\">\n" +
            "        <div id=\"header-top\">\n" +
            "            <img src='http://203.0.113.10/res/header.jpg'/>\n" +
            "        </div>\n" +
            "        <div class=\"header-text\">\n" +
            "        \t<span>示例助手APP是示例商城推出的一款分享和导购工具。通过示例助手APP可以随时随地分享示例商城精选品牌和商品，分享之后成功购买可以赚取佣金。</span>\n" +
            "        </div>\n" +
            "        <div style=\"text-align: center\">\n" +
            "            <video width=\"300\" height=\"225\" controls=\"controls\">\n" +
            "                <source src=\"http://203.0.113.10/res/cloud.mp4\" type=\"video/mp4\" />\n" +
            "                <!--source src=\"http://203.0.113.10/res/movie.ogg\" type=\"video/ogg\"-->\n" +
            "                Your browser does not support the video tag.\n" +
            "            </video>\n" +
            "        </div>\n" +
            "        <div style=\"text-align: center; margin-top:100px; color:#616262\">\n" +
            "            ============End============\n" +
            "        </div>\n" +
            "    </div>\n" +
            "</body>\n" +
            "</html>";

}
