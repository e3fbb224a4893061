/*
 * Stores resource groups and their resource entries in a SQLite database of two tables, resGroup
 * and resInfo, where each resInfo row points at its group through group_id. insert writes a group
 * and then its entries, copying the generated row ids back into the models. Every update and
 * delete matches on those ids, so a model must come from insert or from a load before it is
 * updated. The list and module loads return only groups whose enable is 1, and each group's entry
 * list is rebuilt with a second query per group. Reads also go through getWritableDatabase.
 */
package com.ralvevo.jalsalia.commons.okdownload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.jalsalia.vswxk.commons.model.ResGroupModel;
import com.jalsalia.vswxk.commons.model.ResGroupModel.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

public class ResSQLiteHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes the framework call onUpgrade with the old number on the next open,
     * so a new column must be added both in onCreate and in a new branch there.
     */
    private static final int VERSION = 2;
    private static final String NAME = "dynamic_res.db";
    private static final String RES_GROUP_TABLE_NAME = "resGroup";
    private static final String RES_INFO_TABLE_NAME = "resInfo";

    public ResSQLiteHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database is first created, so fresh installs get the full version-2
        // resInfo schema here and never pass through onUpgrade.
        String sqlResGroup = "CREATE TABLE IF NOT EXISTS resGroup(" +
                " id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " module TEXT," +
                " priority INTEGER," +
                " download_time INTEGER," +
                " fail_back INTEGER," +
                " version TEXT," +
                " min_version TEXT," +
                " max_version TEXT," +
                " enable INTEGER DEFAULT 0," +
                " create_time INTEGER DEFAULT 0 " +
                ")";
        sqLiteDatabase.execSQL(sqlResGroup);

        // group_id holds the owning resGroup id but has no foreign key, so deleting a group does
        // not remove its entries by itself; removeResGroup deletes them explicitly. path and
        // unzip_path default to an empty string when an insert omits them.
        String sqlResInfo = "CREATE TABLE IF NOT EXISTS resInfo(" +
                " id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " name TEXT," +
                " type INTEGER," +
                " url TEXT," +
                " md5 TEXT," +
                " sourceFileMd5 TEXT," +
                " zipFileSize INTEGER," +
                " extend1 TEXT," +
                " extend2 TEXT," +
                " extend3 TEXT," +
                " group_id INTEGER," +
                " path TEXT DEFAULT ''," +
                " unzip_path TEXT DEFAULT '',"+
                " status INTEGER DEFAULT 0," +
                " create_time INTEGER DEFAULT 0 " +
                ")";
        sqLiteDatabase.execSQL(sqlResInfo);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Turns on write-ahead logging each time the database is opened.
        setWriteAheadLoggingEnabled(true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 1 升级到 2
        if(oldVersion == 1) {
            String alter = "ALTER TABLE " + RES_INFO_TABLE_NAME + " ADD sourceFileMd5 TEXT;";
            db.execSQL(alter);

            alter = "ALTER TABLE " + RES_INFO_TABLE_NAME + " ADD zipFileSize TEXT;";
            db.execSQL(alter);

            alter = "ALTER TABLE " + RES_INFO_TABLE_NAME + " ADD extend1  TEXT;";
            db.execSQL(alter);

            alter = "ALTER TABLE " + RES_INFO_TABLE_NAME + " ADD extend2  TEXT;";
            db.execSQL(alter);

            alter = "ALTER TABLE " + RES_INFO_TABLE_NAME + " ADD extend3  TEXT;";
            db.execSQL(alter);
        }
    }

    /**
     * Left empty so that a downgrade does not throw, as the default SQLiteOpenHelper
     * implementation does; the existing tables are kept as they are.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The group row is inserted before the transaction opens, so the transaction covers only the
     * entry rows: if an entry insert throws, those rows roll back but the group row remains. A
     * failed group insert returns before any entry is written and leaves the model id unchanged.
     */
    public void insert(@NonNull ResGroupModel resGroupModel) {
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert(RES_GROUP_TABLE_NAME, null, toValues(resGroupModel));
        if (id == -1) {
            System.out.println("insert resGroup failed! target=" + resGroupModel);
            return;
        }
        // The row id is narrowed to int to match the model id, and later updates of this group key
        // on it.
        resGroupModel.setId((int) id);

        db.beginTransaction();
        try {
            List<ResourceInfo> resInfos = resGroupModel.getResourceInfos();
            if(resInfos != null) {
                for (ResourceInfo resInfo : resInfos) {
                    // insertResInfo calls getWritableDatabase again, which returns this same open
                    // database, so each entry insert joins the transaction.
                    insertResInfo(resInfo, id);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A failed insert only prints a message and leaves the entry id unchanged, so later updates of
     * that entry key on whatever id it held before.
     */
    public void insertResInfo(@NonNull ResourceInfo resInfo, long groupId) {
        if (resInfo == null) return;

        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert(RES_INFO_TABLE_NAME, null, toValues(groupId, resInfo));
        if (id == -1) {
            System.out.println("insert resInfo failed! target=" + resInfo);
            return;
        }
        resInfo.setId((int) id);
    }


    /**
     * Writes only the columns whose flag is true; this overload never writes the enable column.
     */
    public void updateResGroup(@NonNull ResGroupModel resGroupModel, boolean downloadTime, boolean priority, boolean failBack) {
        updateResGroup(resGroupModel, downloadTime, priority, failBack, false);
    }

    public void updateResGroupEnable(@NonNull ResGroupModel resGroupModel) {
        updateResGroup(resGroupModel, false, false, false, true);
    }

    private void updateResGroup(@NonNull ResGroupModel resGroupModel, boolean downloadTime,
                                boolean updatePriority, boolean updateFailBack, boolean enable) {
        if(resGroupModel == null) return;

        // With no flag set the ContentValues would be empty, which SQLiteDatabase.update rejects
        // with an exception, so the method returns first.
        if(!(downloadTime || updatePriority || updateFailBack || enable)) return;


        ContentValues values = new ContentValues();
        if(downloadTime) {
            values.put("download_time", resGroupModel.getDownloadTime());
        }
        if(updateFailBack) {
            values.put("fail_back", resGroupModel.getFailBack());
        }

        if(updatePriority) {
            values.put("priority", resGroupModel.getPriority());
        }

        if(enable ){
            values.put("enable",resGroupModel.getEnable());
        }

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // Matches on the model id; for example, updateResGroupEnable on group 5 sets only enable
        // on the row whose id is 5.
        sqLiteDatabase.update(RES_GROUP_TABLE_NAME, values, "id = ? ", new String[]{String.valueOf(resGroupModel.getId())});
    }

    // 更新资源下载状态及路径
    public void updateResInfo(@NonNull final ResourceInfo resInfo) {
        updateResInfo(resInfo, false);
    }

    /**
     * 资源属性更新到数据库
     * @param resInfo
     * @param keepPath
     */
    public void updateResInfo(@NonNull final ResourceInfo resInfo, boolean keepPath) {
        updateResInfo(resInfo, keepPath, false);
    }

    /**
     * 资源属性更新到数据库
     * @param resInfo
     */
    public void updateResInfoByDiffMd5(@NonNull final ResourceInfo resInfo) {
        updateResInfo(resInfo, false, true);
    }

    /**
     * status is always written, path unless keepPath is true, and the four file fields only when
     * updateFileInfo is true. So updateResInfo(r) writes status and path, updateResInfo(r, true)
     * writes status alone, and updateResInfoByDiffMd5 writes status, path, md5, sourceFileMd5,
     * zipFileSize and unzip_path.
     */
    public void updateResInfo(@NonNull final ResourceInfo resInfo, boolean keepPath, boolean updateFileInfo) {
        if(resInfo == null) return;

        ContentValues values = new ContentValues();
        values.put("status", resInfo.getDownloadStatus());
        if(!keepPath) {
            // A null path is stored as NULL, replacing the empty default.
            values.put("path", resInfo.getPath());
        }
        if(updateFileInfo){
            values.put("md5",resInfo.getMd5());
            values.put("sourceFileMd5", resInfo.getSourceFileMd5());
            values.put("zipFileSize",resInfo.getZipFileSize());
            values.put("unzip_path", resInfo.getUnzipPath());
        }

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.update(RES_INFO_TABLE_NAME, values, "id = ? ", new String[]{String.valueOf(resInfo.getId())});
    }

    /**
     * Touches only unzip_path, leaving status and path as stored.
     */
    public void updateResInfoUnzipPath(@NonNull ResourceInfo resInfo) {
        if(resInfo == null) return;

        ContentValues values = new ContentValues();
        values.put("unzip_path", resInfo.getUnzipPath());

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.update(RES_INFO_TABLE_NAME, values, "id = ? ", new String[]{String.valueOf(resInfo.getId())});
    }
    /**
     * Touches only sourceFileMd5.
     */
    public void updateResSourceFileMd5(@NonNull ResourceInfo resInfo) {
        if(resInfo == null) return;

        ContentValues values = new ContentValues();
        values.put("sourceFileMd5", resInfo.getSourceFileMd5());

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.update(RES_INFO_TABLE_NAME, values, "id = ? ", new String[]{String.valueOf(resInfo.getId())});
    }

    // 禁用其他ResGroup，只保留当前有效的ResGroup
    public void excludeResGroupList(List<Integer> includeList) {
        // A null or empty list returns without a query, so this never disables every group; the
        // listed groups are not enabled here, only the others are disabled.
        int size = includeList == null? 0:includeList.size();
        if(size == 0)return;
        StringBuilder sb = new StringBuilder();
        for(int index=0;index<size; index++) {
            sb.append(includeList.get(index)).append(",");
        }
        // Drops the trailing comma: [3, 7] builds "3,7," and becomes "3,7", giving UPDATE resGroup
        // SET enable=0 WHERE id not in (3,7).
        String ids = sb.substring(0, sb.length()-1);
        String sql = String.format("UPDATE resGroup SET enable=0 WHERE id not in (%s)", ids);
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.execSQL(sql);
    }

    // 删除ResGroup
    public void removeResGroup(int groupId) {
        // The group row and its entries are deleted by two separate statements, outside any
        // transaction.
        SQLiteDatabase db = getWritableDatabase();
        db.delete(RES_GROUP_TABLE_NAME, "id = ?", new String[]{ String.valueOf(groupId) });
        removeResInfo(groupId);
    }

    // 删除该ResGroup下的所有ResInfo
    public void removeResInfo(int groupId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(RES_INFO_TABLE_NAME, "group_id = ?", new String[]{ String.valueOf(groupId) });
    }

    /**
     * Leaves out id so that AUTOINCREMENT assigns it, and stamps the model's create time with the
     * current time as a side effect, so the model and the row hold the same value.
     */
    private static ContentValues toValues(@NonNull ResGroupModel resGroupModel) {
        ContentValues values = new ContentValues();
        values.put("module", resGroupModel.getModule());
        values.put("priority", resGroupModel.getPriority());
        values.put("download_time", resGroupModel.getDownloadTime());
        values.put("fail_back", resGroupModel.getFailBack());
        values.put("version", resGroupModel.getVersion());
        values.put("min_version", resGroupModel.getMinVersion());
        values.put("max_version", resGroupModel.getMaxVersion());
        values.put("enable", resGroupModel.getEnable());
        resGroupModel.setCreateTime(System.currentTimeMillis());
        values.put("create_time", resGroupModel.getCreateTime());
        return values;
    }

    /**
     * extend1 to extend3 and unzip_path are not written, so they stay NULL and '' respectively;
     * path is put only when non-null, and otherwise the column default '' applies.
     */
    private static ContentValues toValues(long groupId, @NonNull ResourceInfo resInfo) {
        ContentValues values = new ContentValues();
        values.put("name", resInfo.getName());
        values.put("type", resInfo.getType());
        values.put("url", resInfo.getUrl());
        values.put("md5", resInfo.getMd5());
        values.put("sourceFileMd5", resInfo.getSourceFileMd5());
        values.put("zipFileSize", resInfo.getZipFileSize());

        values.put("status", resInfo.getDownloadStatus());
        if(resInfo.getPath() != null) {
            values.put("path", resInfo.getPath());
        }
        values.put("group_id", groupId);
        resInfo.setCreateTime(System.currentTimeMillis());
        values.put("create_time", resInfo.getCreateTime());
        return values;
    }

    /**
     * Only groups with enable = 1 are returned. A row whose conversion throws is logged and
     * skipped so that the rest still load, while a failing query itself propagates to the caller.
     * With no enabled group the list is empty.
     */
    public List<ResGroupModel> loadToCache() {
        List<ResGroupModel> resGroupModels = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery("SELECT * FROM resGroup WHERE enable = ? ", new String[]{ String.valueOf(1)});
            while(cursor.moveToNext()) {
                try {
                    ResGroupModel resGroupModel = obtainResGroupModel(db, cursor);
                    resGroupModels.add(resGroupModel);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return resGroupModels;
    }

    /**
     * 根据module获取最新一个启用的ResGroup
     * @param module
     * */
    public ResGroupModel getResGroupModel(String module) {
        SQLiteDatabase db = getWritableDatabase();
        ResGroupModel model = null;
        Cursor cursor = null;
        try{
            // The subquery takes the largest id among enabled groups of that module, which under
            // AUTOINCREMENT is the one inserted last. The result is null when no such group exists
            // or a query fails. String.valueOf turns a null module into the text "null", which is
            // then matched literally.
            cursor = db.rawQuery("SELECT * FROM resGroup WHERE id in (SELECT MAX(id) FROM resGroup WHERE module = ? AND enable = 1 ) ",
                    new String[]{ String.valueOf(module)});
            if (cursor != null && cursor.moveToNext()) {
                try {
                    model = obtainResGroupModel(db, cursor);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }

        return model;
    }

    /**
     * 根据资源组id获取
     * @param resGroupId
     * */
    public ResGroupModel getResGroupModel(int resGroupId) {
        SQLiteDatabase db = getWritableDatabase();
        ResGroupModel model = null;
        Cursor cursor = null;
        try{
            // Looks up by id alone, so disabled groups are returned too, unlike loadToCache and
            // the module lookup; the result is null when no row has that id.
            cursor = db.rawQuery("SELECT * FROM resGroup WHERE id = ? ",
                    new String[]{ String.valueOf(resGroupId)});
            if (cursor != null && cursor.moveToNext()) {
                try {
                    model = obtainResGroupModel(db, cursor);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }

        return model;
    }

    /**
     * Group fields absent from the cursor fall back to empty strings or 0, but id is read without
     * that check.
     */
    private ResGroupModel obtainResGroupModel(SQLiteDatabase db, Cursor cursor) throws Exception{
        ResGroupModel model = new ResGroupModel();

        int resId = cursor.getInt(cursor.getColumnIndex("id"));
        model.setId(resId);

        int unSpecifiedIndex = cursor.getColumnIndex("module");
        model.setModule(unSpecifiedIndex >= 0? cursor.getString(unSpecifiedIndex):"");

        unSpecifiedIndex = cursor.getColumnIndex("priority");
        model.setPriority(unSpecifiedIndex >= 0?cursor.getInt(unSpecifiedIndex):0);

        unSpecifiedIndex = cursor.getColumnIndex("download_time");
        model.setDownloadTime(unSpecifiedIndex >=0 ?cursor.getInt(unSpecifiedIndex):0);

        unSpecifiedIndex = cursor.getColumnIndex("fail_back");
        model.setFailBack(unSpecifiedIndex >=0 ? cursor.getInt(unSpecifiedIndex):0);

        unSpecifiedIndex = cursor.getColumnIndex("version");
        model.setVersion(unSpecifiedIndex >=0? cursor.getString(unSpecifiedIndex):"");

        unSpecifiedIndex = cursor.getColumnIndex("min_version");
        model.setMinVersion(unSpecifiedIndex >= 0 ? cursor.getString(unSpecifiedIndex) : "");

        unSpecifiedIndex = cursor.getColumnIndex("max_version");
        model.setMaxVersion(unSpecifiedIndex >= 0 ? cursor.getString(unSpecifiedIndex) : "");

        unSpecifiedIndex = cursor.getColumnIndex("enable");
        model.setEnable(unSpecifiedIndex >= 0 ? cursor.getInt(unSpecifiedIndex):0);

        unSpecifiedIndex = cursor.getColumnIndex("create_time");
        model.setCreateTime(unSpecifiedIndex >= 0? cursor.getLong(unSpecifiedIndex):0);

        Cursor resInfoCursor = null;
        try {
            List<ResourceInfo> resourceInfos = new ArrayList<>();
            // Runs one extra query per group; if it fails, the error is logged and the group is
            // returned without setResourceInfos having been called.
            resInfoCursor = db.rawQuery("SELECT * FROM resInfo WHERE group_id = ? ", new String[]{Integer.toString(resId)});
            while (resInfoCursor.moveToNext()) {
                ResourceInfo resourceInfo = obtainResInfoModel(db, resInfoCursor);
                if(resourceInfo != null) {
                    resourceInfos.add(resourceInfo);
                }
            }
            model.setResourceInfos(resourceInfos);
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(resInfoCursor!=null) {
                resInfoCursor.close();
            }
        }
        return model;
    }

    /**
     * Maps an entry row the same way, with missing columns giving '' or 0; group_id and extend1 to
     * extend3 are not read into the model.
     */
    private ResourceInfo obtainResInfoModel(SQLiteDatabase db, Cursor cursor) throws Exception {
        ResourceInfo resInfo = new ResourceInfo();

        int id = cursor.getInt(cursor.getColumnIndex("id"));
        resInfo.setId(id);

        int unSpecifiedIndex = cursor.getColumnIndex("name");
        resInfo.setName(unSpecifiedIndex>=0? cursor.getString(unSpecifiedIndex) : "");

        unSpecifiedIndex = cursor.getColumnIndex("type");
        resInfo.setType(unSpecifiedIndex >= 0 ? cursor.getInt(unSpecifiedIndex):0);

        unSpecifiedIndex = cursor.getColumnIndex("url");
        resInfo.setUrl(unSpecifiedIndex>=0?cursor.getString(unSpecifiedIndex) : "");

        unSpecifiedIndex = cursor.getColumnIndex("md5");
        resInfo.setMd5(unSpecifiedIndex >= 0? cursor.getString(unSpecifiedIndex):"");

        unSpecifiedIndex = cursor.getColumnIndex("sourceFileMd5");
        resInfo.setSourceFileMd5(unSpecifiedIndex >= 0? cursor.getString(unSpecifiedIndex):"");

        unSpecifiedIndex = cursor.getColumnIndex("zipFileSize");
        resInfo.setZipFileSize(unSpecifiedIndex >= 0? cursor.getLong(unSpecifiedIndex):0);

        unSpecifiedIndex = cursor.getColumnIndex("path");
        resInfo.setPath(unSpecifiedIndex >= 0? cursor.getString(unSpecifiedIndex):"");

        unSpecifiedIndex = cursor.getColumnIndex("unzip_path");
        resInfo.setUnzipPath(unSpecifiedIndex >= 0? cursor.getString(unSpecifiedIndex):"");


        unSpecifiedIndex = cursor.getColumnIndex("status");
        resInfo.setDownloadStatus(unSpecifiedIndex >=0? cursor.getInt(unSpecifiedIndex):0);

        unSpecifiedIndex = cursor.getColumnIndex("create_time");
        resInfo.setCreateTime(unSpecifiedIndex >= 0? cursor.getLong(unSpecifiedIndex):0);
        return resInfo;
    }
}
