/*
 * Stores and reads the SDK's local state in an SQLite database opened through AETDbHelper, with
 * read and write methods for status, ad codes, image info, image blobs, a close icon, install
 * checks, notified installs and offerwall data. Every public method is static and synchronized on
 * the class, opens its own readable or writable database, and closes the cursor and the database
 * in finally, so no handle outlives a call. Exceptions are caught and logged, so callers get null,
 * 0, false or an empty list instead of an error. Several setters replace a table's content by
 * dropping and recreating it when it holds rows, then inserting fresh rows. The status table
 * instead keeps a single row that is inserted once and updated in place.
 */
package jp.co.dorlero.android.appextradesdk.jar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.co.dorlero.android.appextradesdk.jar.util.AETUtils;
import jp.co.dorlero.android.appextradesdk.jar.util.AETLogger;

/**
 * Database操作
 *
 */
public class AETDbAccess {

	/**
	 * Log tag prefixed to every debug, info and error message written by this class.
	 */
	private final static String TAG = "AETDbAccess";

	/**
	 * Table names used in queries; the drop and create statements below spell the same names
	 * literally, so renaming a constant also needs those SQL strings changed.
	 */
	private static final String TABLE_STATUS_CONTORL = "tbl_status_contorl";
	private static final String TABLE_ADCODE_INFO = "tbl_adcode_info";
	private static final String TABLE_IMAGE_INFO = "tbl_image_info";
	private static final String TABLE_IMAGE_DATA = "tbl_image_data";
	private static final String TABLE_CLOSE_IMAGE = "tbl_close_image";
	private static final String TABLE_CHECK_INSTALL = "tbl_check_install";
	private static final String TABLE_NOTIFIED_INSTALL = "tbl_notified_install";
	private static final String TABLE_OFFERWALL_INFO = "tbl_offerwall_info";


	/**
	 * ステータステーブルの保存情報取得
	 * @param ct コンテキスト
	 * @return ステータスデータ
	 */
	public synchronized static AETStatusTable getStatusContorl(Context ct){

		AETLogger.debug(TAG, "getStatusContorl :");
		Cursor cr = null;
		SQLiteDatabase db = null;

		try {
			// A new helper per call; the database it opens is closed in finally, so nothing is
			// cached between calls.
			db = (new AETDbHelper(ct)).getReadableDatabase();
			// No selection: the table is read whole, and only its first row is used, since the
			// table is kept to a single row by setStatusContorl.
			cr = db.query(TABLE_STATUS_CONTORL,
					new String[]{"id","sdk_status","status_update_time","json_update_time"},
					null, null, null, null, null);

			if ((cr != null) && (cr.getCount() > 0)) {

				// A cursor with a positive count should always move to its first row; the check
				// still returns null if it can't.
				if(!cr.moveToFirst()) return null;
				// Columns are looked up by name, so their order in the projection does not matter
				// here.
				int sdk_status = cr.getInt(cr.getColumnIndex("sdk_status"));
				int status_update_time = cr.getInt(cr.getColumnIndex("status_update_time"));
				int json_update_time = cr.getInt(cr.getColumnIndex("json_update_time"));

				return new AETStatusTable(sdk_status, status_update_time, json_update_time);
			}
		}
		catch(Exception e) {
			AETLogger.error(TAG, "getStatusContorl : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != cr){
				cr.close();
			}
			if(null != db){
				db.close();
			}
		}
		// Reached when the table is empty or the query failed; callers must handle null as "no
		// status stored yet".
		return null;
	}

	/**
	 * テーブルの保存件数を取得
	 * @param db SQLiteDatabase
	 * @param table テーブル名
	 * @param selection SELECT文に含める列条件式
	 * @param selectionArgs SELECT文に含める列条件式の?を置き換える要素
	 * @return 保存件数
	 */
	private synchronized static int queryCount(
			SQLiteDatabase db, String table, String selection, String[] selectionArgs){

		// Counts rows on a database the caller already holds open; it never closes db, because the
		// caller keeps using it for the insert, update or drop that follows.
		AETLogger.debug(TAG, "queryCount : table name is " +table);
		Cursor cr = null;
		int count = 0;
		try{
			// count(1) yields exactly one row holding the number; a selection of null and one of
			// "1=1" both count every row, and both forms are used by callers.
			cr = db.query(table, new String[] {"count(1)"}, selection, selectionArgs, null, null, null);
			if ((cr != null) && (cr.getCount() > 0) && cr.moveToFirst()) {
				// On an empty table this reads 0; on an exception count stays at its initial 0,
				// the same value as an empty table.
				count = cr.getInt(0);
			}

		}catch(Exception e){
			AETLogger.error(TAG, "queryCount : Exception is " +e.getLocalizedMessage());
		}finally{
			if(cr != null){
				cr.close();
			}
		}

		AETLogger.info(TAG, "queryCount : count is " +count);
		return count;
	}

	/**
	 * ステータステーブルに保存情報を登録
	 * @param ct コンテキスト
	 * @param at ステータスデータ
	 */
	public synchronized static void setStatusContorl(Context ct, AETStatusTable at){

		// Fills only the columns that carry a value, so an update leaves the other columns as they
		// were.
		AETLogger.debug(TAG, "setStatus : status is " +at);
		ContentValues cv = new ContentValues();

		// A negative status leaves the column out, keeping the stored status on update, or null on
		// first insert.
		if(at.mSdkStatus >= 0) {
			cv.put("sdk_status", at.mSdkStatus);
		}
		// 0 means "now": the current time in seconds is stored instead, so every write carries a
		// status timestamp.
		if(at.mUpdateTime == 0){
			cv.put("status_update_time", AETUtils.getCurrentTimeSec());
		}
		else {
			cv.put("status_update_time", at.mUpdateTime);
		}
		// A json time of 0 leaves the stored json_update_time untouched.
		if(at.mJsonTime != 0) {
			cv.put("json_update_time", at.mJsonTime);
		}
		// Hands the prepared values to the private overload, which decides between insert and
		// update.
		setStatusContorl(ct, cv);
	}

	/**
	 * ステータステーブルの保存情報を登録（実態）
	 * @param ct コンテキスト
	 * @param cv setStatusContorl(Context ct, AETStatusTable at) で設定したステータステーブルの保存情報
	 */
	private static void setStatusContorl(Context ct, ContentValues cv){
		SQLiteDatabase db = null;
		try {
			db = (new AETDbHelper(ct)).getWritableDatabase();
			// An empty table gets its first row inserted; otherwise the existing row is updated,
			// which keeps the table to one row.
			if(queryCount(db, TABLE_STATUS_CONTORL, "1=1", null) == 0){
				db.insert(TABLE_STATUS_CONTORL, null, cv);
			}else{
				// No where clause, so every row is updated; with the single-row rule above that is
				// exactly the stored status row.
				db.update(TABLE_STATUS_CONTORL, cv, null, null);
			}
		}catch(Exception e) {
			AETLogger.error(TAG, "setStatus : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != db){
				db.close();
			}
		}
	}

	/**
	 * AD CODE INFO テーブルの保存情報を取得
	 * @param ct コンテキスト
	 * @param space_id ADコードID
	 * @return AD CODE INFOデータリスト
	 */
	public synchronized static List<AETAdCodeInfoTable> getAdCodeInfo(Context ct, int space_id){

		AETLogger.debug(TAG, "getAdCodeInfo : AD Code ID is " +space_id);
		Cursor cr = null;
		SQLiteDatabase db = null;
		List<AETAdCodeInfoTable> adCodeInfo = null;

		try {
			db = (new AETDbHelper(ct)).getReadableDatabase();
			// space_id is bound as a string parameter; SQLite compares it against the integer
			// column by numeric affinity.
			cr = db.query(TABLE_ADCODE_INFO,
					new String[]{"id","space_id","orientation"},
					"space_id == ?", new String[] {String.valueOf(space_id)}, null, null, null);

			// No match gives null rather than an empty list, so callers must check for null.
			if ((cr != null) && (cr.getCount() > 0)) {

				// The list is sized to the row count, and the loop advances the cursor once per
				// row, reading each row once.
				int count = cr.getCount();
				adCodeInfo = new ArrayList<AETAdCodeInfoTable>(count);
				cr.moveToFirst();

				for(int idx = 0; idx < count; idx++){

					int orientation = cr.getInt(cr.getColumnIndex("orientation"));
					// The space_id argument is stored instead of the column value; both are equal
					// by the where clause.
					adCodeInfo.add(new AETAdCodeInfoTable(space_id, orientation));

					cr.moveToNext();
				}
			}
		}
		catch(Exception e) {
			AETLogger.error(TAG, "getAdCodeInfo : Exception is " +e.getLocalizedMessage());
			// Any rows gathered before the failure are dropped, so the caller sees null and never
			// a partial list.
			if (adCodeInfo != null) {
				adCodeInfo.clear();
				adCodeInfo = null;
			}
		}
		finally{
			if(null != cr){
				cr.close();
			}
			if(null != db){
				db.close();
			}
		}
		return adCodeInfo;
	}

	/**
	 * AD CODE INFO テーブルの保存情報を保存
	 * @param ct コンテキスト
	 * @param adCodeInfo AD CODE INFOデータリスト
	 */
	public synchronized static void setAdCodeInfo(Context ct, List<AETAdCodeInfoTable> adCodeInfo){

		AETLogger.debug(TAG, "setAdCodeInfo : ");
		SQLiteDatabase db = null;
		try {
			db = (new AETDbHelper(ct)).getWritableDatabase();
			// The schema repeated here must match the one AETDbHelper creates, or reads by column
			// name will fail after a replace.
			String sql_create_table_adcode = "create table tbl_adcode_info (id integer primary key autoincrement, space_id integer,orientation integer);";
			// Dropping and recreating empties the table and also restarts the autoincrement ids;
			// an already empty table is left as is.
			if (queryCount(db, TABLE_ADCODE_INFO, null, null) != 0){
				db.execSQL("drop table " +TABLE_ADCODE_INFO+";");
				db.execSQL(sql_create_table_adcode);
			}
			// A null list leaves the table empty, which clears all stored ad codes.
			if(adCodeInfo != null){

				// One ContentValues is reused: each put overwrites the same two keys, so each
				// insert writes only the current item's values.
				ContentValues cv = new ContentValues();
				AETLogger.info(TAG, "setAdCodeInfo : call  adCodeInfo.size is "+ adCodeInfo.size());
				for(int ii = 0; ii < adCodeInfo.size(); ii++){
					cv.put("space_id", adCodeInfo.get(ii).mSpaceId);
					cv.put("orientation", adCodeInfo.get(ii).mOrientation);
					db.insert(TABLE_ADCODE_INFO, null, cv);
				}
			}
		}catch(Exception e) {
			AETLogger.error(TAG, "setAdCodeInfo : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != db){
				db.close();
			}
		}
	}

	/**
	 * AD CODE INFO テーブルの保存件数
	 * @param ct コンテキスト
	 * @return 保存件数
	 */
	public synchronized static int getAdCodeInfoCount(Context ct){

		AETLogger.debug(TAG, "getAdCodeInfoCount : ");
		Cursor cr = null;
		SQLiteDatabase db = null;
		int count = 0;

		try {
			db = (new AETDbHelper(ct)).getReadableDatabase();
			// Counts by reading every row of the table and taking the cursor size; 0 on an empty
			// table or on any failure.
			cr = db.query(TABLE_ADCODE_INFO,
					new String[]{"id","space_id","orientation"},
					null, null, null, null, null);

			if (cr != null) {
				count = cr.getCount();
			}
		}
		catch(Exception e) {
			AETLogger.error(TAG, "getAdCodeInfoCount : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != cr){
				cr.close();
			}
			if(null != db){
				db.close();
			}
		}
		return count;
	}

	/**
	 * IMAGE INFO テーブルの保存情報を取得
	 * @param ct コンテキスト
	 * @param space_id ADコードID
	 * @return IMAGE INFOデータリスト
	 */
	public synchronized static List<AETImageInfoTable> getImageInfo(Context ct, int space_id){

		AETLogger.debug(TAG, "getImageInfo : Space ID is " +space_id);
		Cursor cr = null;
		SQLiteDatabase db = null;
		List<AETImageInfoTable> imageInfo = null;

		try {
			db = (new AETDbHelper(ct)).getReadableDatabase();
			// Same space_id filter as getAdCodeInfo, reading the URL columns that belong to each
			// image entry.
			cr = db.query(TABLE_IMAGE_INFO,
					new String[]{"id","space_id","package_name","url_scheme","image_data_url","imp_url","redirect_url"},
					"space_id == ?", new String[] {String.valueOf(space_id)}, null, null, null);

			// No match gives null, not an empty list.
			if ((cr != null) && (cr.getCount() > 0)) {
				int count = cr.getCount();
				imageInfo = new ArrayList<AETImageInfoTable>(count);
				cr.moveToFirst();

				for(int idx = 0; idx < count; idx++){

					// Here space_id is read from the row, not taken from the argument.
					int _space_id = cr.getInt(cr.getColumnIndex("space_id"));
					String package_name = cr.getString(cr.getColumnIndex("package_name"));
					String url_scheme = cr.getString(cr.getColumnIndex("url_scheme"));
					String image_data_url = cr.getString(cr.getColumnIndex("image_data_url"));
					String imp_url = cr.getString(cr.getColumnIndex("imp_url"));
					String redirect_url = cr.getString(cr.getColumnIndex("redirect_url"));

					imageInfo.add(new AETImageInfoTable(_space_id, package_name, url_scheme, image_data_url, imp_url, redirect_url));

					cr.moveToNext();
				}
			}
		}
		catch(Exception e) {
			// Unlike getAdCodeInfo, the catch does not discard imageInfo, so any list already
			// built is returned as it stands.
			AETLogger.error(TAG, "getImageInfo : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != cr){
				cr.close();
			}
			if(null != db){
				db.close();
			}
		}
		return imageInfo;
	}

	/**
	 * IMAGE INFO テーブルの保存情報を保存
	 * @param ct コンテキスト
	 * @param imageInfo IMAGE INFOデータリスト
	 */
	public synchronized static void setImageInfo(Context ct, List<AETImageInfoTable> imageInfo){
		AETLogger.debug(TAG, "setImageInfo : ");
		SQLiteDatabase db = null;
		try {
			db = (new AETDbHelper(ct)).getWritableDatabase();
			// Schema copy used to recreate the table; keep it the same as the helper's definition
			// of the image info table.
			String sql_create_table_image = "create table tbl_image_info (id integer primary key autoincrement, space_id integer,package_name text,url_scheme text,image_data_url text,imp_url text,redirect_url text);";
			// Replaces all stored image info, for every space id, with the given list.
			if (queryCount(db, TABLE_IMAGE_INFO, "1=1", null) != 0){
				db.execSQL("drop table " +TABLE_IMAGE_INFO+";");
				db.execSQL(sql_create_table_image);
			}
			if(imageInfo != null){
				// Shared ContentValues; all six keys are overwritten for each item before its
				// insert.
				ContentValues cv = new ContentValues();
				for(int ii = 0; ii < imageInfo.size(); ii++){
					cv.put("space_id", imageInfo.get(ii).mSpaceId);
					cv.put("package_name", imageInfo.get(ii).mPackageName);
					cv.put("url_scheme", imageInfo.get(ii).mUrlScheme);
					cv.put("image_data_url", imageInfo.get(ii).mImageUrl);
					cv.put("imp_url", imageInfo.get(ii).mImpUrl);
					cv.put("redirect_url", imageInfo.get(ii).mRedirectUrl);
					db.insert(TABLE_IMAGE_INFO, null, cv);
				}
			}
		}catch(Exception e) {
			AETLogger.error(TAG, "setImageInfo : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != db){
				db.close();
			}
		}
	}

	/**
	 * IMAGE DATA テーブルの保存情報を保存
	 * @param ct コンテキスト
	 * @param imageData 画像データ
	 * @param imageDataUrl 画像URL
	 * @return 成功失敗の結果
	 */
	public synchronized static boolean addImageData(Context ct, byte[] imageData, String imageDataUrl){
		AETLogger.debug(TAG, "addImageData : ");

		SQLiteDatabase db = null;
		boolean result = false;
		try {
			db = (new AETDbHelper(ct)).getWritableDatabase();
			ContentValues cv = new ContentValues();
			// The insert time in seconds; deleteOverImageData keeps the newest rows by this value.
			int currentTime = AETUtils.getCurrentTimeSec();
			cv.put("image_data_url", imageDataUrl);
			cv.put("image_data", imageData);
			cv.put("update_time", currentTime);
			// Nothing checks for an existing row with the same URL, so repeated calls can store
			// several rows for one URL, and getImageData reads only the first.
			db.insert(TABLE_IMAGE_DATA, null, cv);
			// True once insert returns without throwing; the row id it returns is not examined.
			result = true;
		}catch(Exception e) {
			AETLogger.error(TAG, "addImageData : Exception is " +e.getLocalizedMessage());
		}
		finally {
			if(null != db){
				db.close();
			}
		}
		return result;
	}

	/**
	 * IMAGE URL テーブルの保存情報取得
	 * @param ct コンテキスト
	 * @return IMAGE INFOデータない画像データURLリスト
	 */
	public synchronized static List<String> getImageUrlList(Context ct){

		AETLogger.debug(TAG, "getImageUrlList : ");
		Cursor cr = null;
		SQLiteDatabase db = null;
		List<String> urlList = null;

		try {
			db = (new AETDbHelper(ct)).getReadableDatabase();
			// Reads URLs from the image info table, not the image data table: it lists every image
			// the stored ads refer to.
			cr = db.query(TABLE_IMAGE_INFO, new String[]{"id","image_data_url"}, null, null, null, null, null);
			if ((cr != null) && (cr.getCount() > 0)) {
				int count = cr.getCount();
				urlList = new ArrayList<String>();
				cr.moveToFirst();

				for(int idx = 0; idx < count; idx++){
					String image_data_url = cr.getString(cr.getColumnIndex("image_data_url"));
					// Drops repeated URLs and keeps first-seen order; rows A, B, A give [A, B].
					if(!urlList.contains(image_data_url)){
						urlList.add(image_data_url);
					}
					cr.moveToNext();
				}
			}
		}
		catch(Exception e) {
			AETLogger.error(TAG, "getImageUrlList : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != cr){
				cr.close();
			}
			if(null != db){
				db.close();
			}
		}
		// Null when the image info table is empty.
		return urlList;
	}

	/**
	 * 画像データを取得
	 * @param ct コンテキスト
	 * @param imageDataUrl 画像URL
	 * @return 画像データ
	 */
	public synchronized static byte[] getImageData(Context ct, String imageDataUrl){

		AETLogger.debug(TAG, "getImageData : ImageURL is " +imageDataUrl);
		Cursor cr = null;
		SQLiteDatabase db = null;
		byte[] imageData = null;

		try {
			db = (new AETDbHelper(ct)).getReadableDatabase();
			// Looks the blob up by its exact URL, as stored by addImageData.
			cr = db.query(TABLE_IMAGE_DATA,
					new String[]{"id","image_data_url","image_data","update_time"},
					"image_data_url = ?", new String[] {imageDataUrl}, null, null, null);

			if ((cr != null) && (cr.getCount() > 0)) {

				int count = cr.getCount();
				AETLogger.info(TAG, "getImageData : count is "+ count);
				if(count == 0){
					//画像が未登録の場合
					return imageData;
				}

				// With several rows for one URL only the first one the cursor returns is used.
				cr.moveToFirst();
				// Index 2 is image_data by the projection order above; changing the projection
				// requires changing this index.
				imageData = cr.getBlob(2);
			}
		}
		catch(Exception e) {
			AETLogger.error(TAG, "getImageData : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != cr){
				cr.close();
			}
			if(null != db){
				db.close();
			}
		}
		return imageData;
	}

	/**
	 * 既存データの更新日時更新
	 * @param ct コンテキスト
	 * @param imageDataUrl 更新日時を変更したい画像データのURL
	 * @return 成功失敗の結果
	 */
	public synchronized static boolean updateImageDate(Context ct, String imageDataUrl){

		AETLogger.debug(TAG, "updateImageDate : ");
		Cursor cr = null;
		SQLiteDatabase db = null;
		boolean result = false;

		try {
			db = (new AETDbHelper(ct)).getWritableDatabase();
			ContentValues cv = new ContentValues();

			// Queries first so the result can say whether the URL is stored at all.
			cr = db.query(TABLE_IMAGE_DATA,
					new String[]{"id","image_data_url","image_data","update_time"},
					"image_data_url = ?", new String[] {imageDataUrl}, null, null, null);

			if ((cr != null) && (cr.getCount() > 0)) {
				// Refreshing update_time marks the image as recently used, so deleteOverImageData
				// keeps it ahead of older rows.
				cv.put("update_time", AETUtils.getCurrentTimeSec());
				// Updates every row holding this URL, not just one.
				db.update(TABLE_IMAGE_DATA, cv, "image_data_url = ?", new String[] {imageDataUrl});
				// False is returned when no row matched, telling the caller the image must be
				// downloaded and added.
				result = true;
			}
		}
		catch(Exception e) {
			AETLogger.error(TAG, "updateImageDate : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != cr){
				cr.close();
			}
			if(null != db){
				db.close();
			}
		}
		return result;
	}

	/**
	 * 古い画像データの削除
	 * @param ct コンテキスト
	 * @param keepCount 保持する件数 (これを超えた古いデータを削除)
	 */
	public synchronized static void deleteOverImageData(Context ct, int keepCount){

		AETLogger.debug(TAG, "deleteOverImageData : keep count is " +keepCount);

		SQLiteDatabase db = null;
		try {
			db = (new AETDbHelper(ct)).getWritableDatabase();
			// Keeps the keepCount rows with the newest update_time and deletes all others. For
			// example, with 12 rows and keepCount 10, the 2 oldest go. With keepCount 0 the
			// subquery is empty and every row is deleted.
			String sql = "delete from " +TABLE_IMAGE_DATA
					+ " WHERE id " + " NOT IN (SELECT id from tbl_image_data ORDER BY update_time"
					+ " DESC LIMIT "+ keepCount + " OFFSET 0);";
			// If several rows share the update_time at the cut-off, which of them survive depends
			// on the order SQLite returns.
			db.execSQL(sql);
			// Deleted blobs leave free pages in the file; vacuum rebuilds the database to give
			// that space back, and it runs on every call.
			db.execSQL("vacuum");
		}catch(Exception e) {
			AETLogger.error(TAG, "deleteOverImageData : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != db){
				db.close();
			}
		}
	}

	/**
	 * 閉じるアイコン画像データの取得
	 * @param ct コンテキスト
	 * @return 画像データ
	 */
	public synchronized static byte[] getCloseIconImage(Context ct){

		AETLogger.debug(TAG, "getCloseIconImage : ");
		Cursor cr = null;
		SQLiteDatabase db = null;
		byte[] imageData = null;

		try {
			db = (new AETDbHelper(ct)).getReadableDatabase();
			// Reads the first close icon row; this class only reads the table, and nothing here
			// writes it.
			cr = db.query(TABLE_CLOSE_IMAGE,
					new String[]{"id","close_image_data"},
					null, null, null, null, null);

			if ((cr != null) && (cr.getCount() > 0)) {
				cr.moveToFirst();
				// Index 1 is close_image_data in the projection; null when the table is empty or
				// on error.
				imageData = cr.getBlob(1);
			}
		}
		catch(Exception e) {
			AETLogger.error(TAG, "getCloseIconImage : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != cr){
				cr.close();
			}
			if(null != db){
				db.close();
			}
		}
		return imageData;
	}

	/**
	 * インストール検知対象アプリデータの取得
	 * @param ct コンテキスト
	 * @return AETCheckInstallTable
	 */
	public synchronized static AETCheckInstallTable getCheckInstall(Context ct){

		AETLogger.debug(TAG, "getCheckInstall : ");
		Cursor cr = null;
		SQLiteDatabase db = null;
		AETCheckInstallTable installList = null;

		try {
			db = (new AETDbHelper(ct)).getReadableDatabase();
			// The table holds one row after each setCheckInstall, so only the first row is read.
			cr = db.query(TABLE_CHECK_INSTALL,
					new String[]{"id","appid","package_names","url_schemes", "cv_base_url", "expiry_period", "reload_interval"},
					null, null, null, null, null);

			if ((cr != null) && (cr.getCount() > 0)) {

				cr.moveToFirst();
				String appid = cr.getString(cr.getColumnIndex("appid"));
				String package_names = cr.getString(cr.getColumnIndex("package_names"));
				String url_schemes = cr.getString(cr.getColumnIndex("url_schemes"));
				String cv_base_url = cr.getString(cr.getColumnIndex("cv_base_url"));
				int expiry_period = cr.getInt(cr.getColumnIndex("expiry_period"));
				int reload_interval = cr.getInt(cr.getColumnIndex("reload_interval"));
				// Null is returned when the table is empty or the query fails.
				installList = new AETCheckInstallTable(appid, package_names, url_schemes, cv_base_url, expiry_period, reload_interval);
			}
		}
		catch(Exception e) {
			AETLogger.error(TAG, "getCheckInstall : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != cr){
				cr.close();
			}
			if(null != db){
				db.close();
			}
		}
		return installList;
	}

	/**
	 * インストール検知対象アプリデータを保存
	 * @param ct コンテキスト
	 * @param ad インストール検知対象アプリデータ
	 */
	public synchronized static void setCheckInstall(Context ct, AETCheckInstallTable ad){

		AETLogger.debug(TAG, "setCheckInstall : ");
		SQLiteDatabase db = null;
		try {
			db = (new AETDbHelper(ct)).getWritableDatabase();

			// Any existing row is removed first, so after a successful call the table holds just
			// the row inserted below.
			if (queryCount(db, TABLE_CHECK_INSTALL, "1=1", null) != 0){
				db.execSQL("drop table " +TABLE_CHECK_INSTALL+";");
				// Schema written out again; it must stay in step with the helper's definition of
				// this table.
				db.execSQL("create table tbl_check_install (id integer primary key autoincrement, appid text,package_names text,url_schemes text,cv_base_url text,expiry_period integer,reload_interval integer);");
			}

			ContentValues cv = new ContentValues();
			cv.put("appid", ad.mAppid);
			cv.put("package_names", ad.mPackageNames);
			cv.put("url_schemes", ad.mUrlSchemes);
			cv.put("cv_base_url", ad.mCvUrl);
			cv.put("expiry_period", ad.mExpiryPeriod);
			cv.put("reload_interval", ad.mReloadInterval);
			// Inserted whether or not the table was recreated, so an empty table also ends up with
			// one row.
			db.insert(TABLE_CHECK_INSTALL, null, cv);
		}catch(Exception e) {
			AETLogger.error(TAG, "setCheckInstall : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != db){
				db.close();
			}
		}
	}

	/**
	 * 通知済みインストールアプリID追記
	 * @param ct コンテキスト
	 * @param list 通知済みアプリIDリスト
	 */
	public synchronized static void addNotifyInstall(Context ct, ArrayList<String> list){

		AETLogger.debug(TAG, "addNotifyInstall : ");
		SQLiteDatabase db = null;
		try {
			int i = 0;
			db = (new AETDbHelper(ct)).getWritableDatabase();
			// One ContentValues reused; only appid is set, overwritten for each entry.
			ContentValues cv = new ContentValues();
			// Appends without checking for ids already stored, so the same id sent twice gets two
			// rows.
			for(i=0; i < list.size(); i++){
				cv.put("appid", list.get(i));
				db.insert(TABLE_NOTIFIED_INSTALL, null, cv);
			}
		}catch(Exception e) {
			AETLogger.error(TAG, "addNotifyInstall : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != db){
				db.close();
			}
		}
	}

	/**
	 * 通知済みインストールアプリID取得
	 * @param ct コンテキスト
	 * @return 通知済みアプリID
	 */
	public synchronized static ArrayList<String> getNotifyInstall(Context ct){
		
		AETLogger.debug(TAG, "getNotifyInstall : ");
		Cursor cr = null;
		int count;
		int i = 0;
		// Starts as an empty list and is returned even on failure, so this method never returns
		// null.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		
		try {
			db = (new AETDbHelper(ct)).getReadableDatabase();
			cr = db.query(TABLE_NOTIFIED_INSTALL,
					new String[]{"id","appid",},
					null, null, null, null, null);

			if ((cr != null) && (cr.getCount() > 0)) {
				count = cr.getCount();
				cr.moveToFirst();
				
				// The do-while runs at least once; that is allowed only because the check above
				// guarantees count > 0.
				do {
					list.add(cr.getString(cr.getColumnIndex("appid")));
					cr.moveToNext();
					i++;

				} while ( i < count);
			}
		}
		catch(Exception e) {
			AETLogger.error(TAG, "getNotifyInstall : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != cr){
				cr.close();
			}
			if(null != db){
				db.close();
			}
		}
		return list;
	}

	/**
	 * オファーウォール用データ保存
	 * @param ct コンテキスト
	 * @param ad オファーウォール用データ
	 */
	public synchronized static void setOfferwallInfo(Context ct, AETOfferwallInfoTable ad){

		AETLogger.debug(TAG, "setOfferwallInfo : ");
		SQLiteDatabase db = null;
		try {
			db = (new AETDbHelper(ct)).getWritableDatabase();
			// Creates the offerwall table first if it is absent, so the count, drop and insert
			// below have a table to work on.
			checkOfferwallTable(db);

			// Same replace pattern as setCheckInstall: one offerwall row is left after a
			// successful call.
			if (queryCount(db, TABLE_OFFERWALL_INFO, "1=1", null) != 0){
				db.execSQL("drop table " +TABLE_OFFERWALL_INFO+";");
				// Schema identical to the one in checkOfferwallTable; both copies must change
				// together.
				db.execSQL("create table tbl_offerwall_info (id integer primary key autoincrement, reload_interval integer,offerwall_url text,package_names text,url_schemes text,cv_base_url text,json_update_time integer);");
			}

			ContentValues cv = new ContentValues();
			cv.put("reload_interval", ad.mReloadInterval);
			cv.put("offerwall_url", ad.mOfferwallUrl);
			cv.put("package_names", ad.mPackageNames);
			cv.put("url_schemes", ad.mUrlSchemes);
			cv.put("cv_base_url", ad.mCvUrl);
			cv.put("json_update_time", ad.mJsonUpdateTime);
			db.insert(TABLE_OFFERWALL_INFO, null, cv);
		}catch(Exception e) {
			AETLogger.error(TAG, "setofferwallInfo : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != db){
				db.close();
			}
		}
	}

	/**
	 * オファーウォール用データ取得
	 * @param ct コンテキスト
	 * @return オファーウォール用データ
	 */
	public synchronized static AETOfferwallInfoTable getOfferwallInfo(Context ct){

		AETLogger.debug(TAG, "getOfferwallInfo : ");
		Cursor cr = null;
		SQLiteDatabase db = null;
		AETOfferwallInfoTable offerwallInfo = null;

		try {
			db = (new AETDbHelper(ct)).getReadableDatabase();
			// May run a create statement on the database from getReadableDatabase, which is
			// normally the same writable connection unless the helper could only open it
			// read-only.
			checkOfferwallTable(db);

			cr = db.query(TABLE_OFFERWALL_INFO,
					new String[]{"id","reload_interval","offerwall_url","package_names", "url_schemes", "cv_base_url", "json_update_time"},
					null, null, null, null, null);

			// Only the first row is used; null when none is stored.
			if ((cr != null) && (cr.getCount() > 0)) {
				cr.moveToFirst();

				int reload_interval = cr.getInt(cr.getColumnIndex("reload_interval"));
				String offerwall_url = cr.getString(cr.getColumnIndex("offerwall_url"));
				String package_names = cr.getString(cr.getColumnIndex("package_names"));
				String url_schemes = cr.getString(cr.getColumnIndex("url_schemes"));
				String cv_base_url = cr.getString(cr.getColumnIndex("cv_base_url"));
				int json_update_time = cr.getInt(cr.getColumnIndex("json_update_time"));
				offerwallInfo = new AETOfferwallInfoTable(reload_interval, offerwall_url, package_names, url_schemes, cv_base_url, json_update_time);
			}
		}
		catch(Exception e) {
			AETLogger.error(TAG, "getOfferwallInfo : Exception is " +e.getLocalizedMessage());
		}
		finally{
			if(null != cr){
				cr.close();
			}
			if(null != db){
				db.close();
			}
		}
		
		return offerwallInfo;		
	}
	
	/**
	 * オファーウォール用データテーブルが存在しない場合は作成する
	 */
	private static void checkOfferwallTable(SQLiteDatabase db) {
		
		AETLogger.debug(TAG, "checkOfferwallTable : ");
		// checkTabel returns true when the table is absent, and that case triggers the create.
		if ( checkTabel(db, TABLE_OFFERWALL_INFO)) {
			db.execSQL("create table tbl_offerwall_info (id integer primary key autoincrement, reload_interval integer,offerwall_url text,package_names text,url_schemes text,cv_base_url text,json_update_time integer);");			
		}	
	}
	
	/**
	 * テーブルが存在するかチェック
	 * @param db
	 * @param table_name
	 * @return false:テーブルが存在している, true:テーブルが存在していない
	 */
	private static boolean checkTabel(SQLiteDatabase db, String table_name) {
		
		AETLogger.debug(TAG, "checkTabel : " + "Table name is " + table_name);
		// sqlite_master lists the schema's objects; the count is 1 when a table of this name
		// exists and 0 when not.
		String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='" + table_name + "';";
		Cursor cursor= db.rawQuery(sql, null);
		String s="0";
		boolean result=false;
		if(cursor != null) {
	        // An aggregate COUNT always returns exactly one row, so moving to the first row finds
	        // the count.
	        cursor.moveToFirst();
	        s = cursor.getString(0);
	        // The count is read as a string and compared to "0"; any other value means the table
	        // exists, so false is returned.
	        if (s.equals("0")) {
	        	result = true;
	        }
	        cursor.close();
	    }
	   return result;	
	}
	
}
