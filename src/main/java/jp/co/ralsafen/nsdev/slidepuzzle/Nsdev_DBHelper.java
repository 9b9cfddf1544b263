/*
 * Maps plain Java objects onto SQLite tables by reflection on their public fields, building on
 * SQLiteOpenHelper. A Nsdev_DBInfo lists the tables. Each Nsdev_DBTableInfo holds a template
 * object, and the public fields of its class become columns next to an auto-increment _id key.
 * onCreate turns those fields into CREATE TABLE and CREATE INDEX statements. setTableInfo builds
 * the cached field lists that addData writes from and that getData uses to fill objects supplied
 * through the CreateNewClass callback. Every data method first calls checkAndSetTableInfo, so the
 * cache is rebuilt whenever WriteFieldInfoList is empty, and DataCount keeps a row count for each
 * table.
 */
package jp.co.ralsafen.nsdev.slidepuzzle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.co.ralsafen.nsdev.nsdevStdAdLibrary2.Nsdev_stdCommon.NSDStr;

public class Nsdev_DBHelper extends SQLiteOpenHelper {

    /**
     * Name of the primary-key column added to every table. A template field with this name never
     * becomes a column, but getData writes the row key into it through setLong.
     */
    private  static  final String IDName = "_id";
    private Nsdev_DBInfo mydbInfo = null;
    private Nsdev_DBHelper myDBHelper = null;
    // 変数識別子の可変対応指示
    private boolean _bCheck_VariableFields = false;
    //接口作成新类
    public CreateNewClass createNewClass;
    /**
     * Callback that getData uses to get a fresh object for each row. setClass receives a
     * Nsdev_DataObject whose TableNo is already set and should put in o an instance of that
     * table's DB_FieldInfo class, or leave o null to drop the row. Fields are set through Field
     * objects taken from the template class, so on an object of another class Field.set throws
     * IllegalArgumentException; getData catches it and leaves that field unset.
     */
    public static interface CreateNewClass{
        void setClass(Nsdev_DataObject dataObject);
    }

    /**
     * SQLite column kinds chosen in onCreate and setTableInfo. Type_UNKNOWN means no column is
     * made, and no mapping in this file yields Type_NULL.
     */
    private static class DataBaseFiledTypeInfo
    {
        public static final int Type_UNKNOWN = 0;   //error
        public static final int Type_NULL = 1;
        public static final int Type_INTEGER = 2;
        public static final int Type_REAL = 3;
        public static final int Type_TEXT = 4;
        public static final int Type_BLOB = 5;
    }

    /**
     * Java field kinds as returned by getFiledType. A primitive and its boxed form share one code,
     * e.g. int and Integer both give Type_integer.
     */
    private static class FiledTypeInfo
    {
        public static final int Type_unknown = 0;   //error
        public static final int Type_boolean = 1;
        public static final int Type_char = 2;
        public static final int Type_byte = 3;
        public static final int Type_short = 4;
        public static final int Type_integer = 5;
        public static final int Type_long = 6;
        public static final int Type_float = 7;
        public static final int Type_double = 8;
        public static final int Type_string = 9;
    }

    /** ------------------------------------------------------------ */
    /** データベース情報保持管理用クラス                             */
    /** ------------------------------------------------------------ */
    public static class Nsdev_DBInfo
    {
        //データベースの名前を定義
        public String        DB_Name  = "";
        /**
         * Passed to SQLiteOpenHelper. Raising it makes SQLiteOpenHelper call onUpgrade, which is
         * empty, so existing tables keep their old columns.
         */
        public int           DB_version = 1;
        public SQLiteDatabase.CursorFactory  factory  = null;
        /**
         * Tables in creation order. A table's position in this list is the tableNo taken by the
         * int overloads and the TableNo handed to the callback.
         */
        public ArrayList<Nsdev_DBTableInfo> tbList = new ArrayList<Nsdev_DBTableInfo>();
    }

    /** ------------------------------------------------------------ */
    /** テーブル情報保持クラス                                       */
    /** ------------------------------------------------------------ */
    public static class Nsdev_DBTableInfo
    {
        public String Table_Name = "";                    // テーブル名
        /**
         * Template instance. The public fields of its class define the columns, and in onCreate
         * its current integer field values become the column defaults.
         */
        public Object DB_FieldInfo = null;
        public Type DB_Type = null;
        public ArrayList<String>                IndexFieldName = new ArrayList<String>();      // テーブルのインデックスを作成するフィルドを指定
        /**
         * Fields written by addData, without an _id entry. An empty list is the signal for
         * checkAndSetTableInfo to rebuild the cache.
         */
        public ArrayList<Nsdev_WriteFiledInfo> WriteFieldInfoList = new ArrayList<Nsdev_WriteFiledInfo>();
        /**
         * Parallel to FieldNamesInfo. Index 0 holds _id and its FieldNamesInfo slot is null;
         * getData reads columns by walking FieldNamesInfo.
         */
        public String[]  FieldNames     = null;     // 作成されているフィルド名のリスト リスト
        public Nsdev_WriteFiledInfo[] FieldNamesInfo = null;     // 作成されているフィルド情報のリスト リスト
        /**
         * Row count loaded by setInitTableInfo, raised by a successful addData and reset by
         * deleteTable.
         */
        public int       DataCount      = 0;
    }

    public static class Nsdev_WriteFiledInfo
    {
        public Field fl = null;    //フィールド
        public String sName = null;     //そのフィールド名
        public int FiledType = FiledTypeInfo.Type_unknown;   //フィルドタイプ 0:unknown 1:boolean  2:char  3:byte  4:short 5:int 6:long 7:float 8:double 9:String
    }

    public static class Nsdev_DataObject
    {
        public Object o;
        /**
         * Index of the table in tbList, set by getData before the callback. It is -1 when the
         * table info is not found in tbList.
         */
        public int TableNo = -1;
    }

    /**
     * コンストラクタ
     * @param context
     * @param dbinfo
     */
    public Nsdev_DBHelper(Context context, Nsdev_DBInfo dbinfo) {
        // The database name, factory and version all come from dbinfo, so they must be filled in
        // before construction. SQLiteOpenHelper calls onCreate the first time it opens a database
        // file that does not exist yet.
        super(context, dbinfo.DB_Name, dbinfo.factory, dbinfo.DB_version);
        //まず参照してるのですよ
        mydbInfo = dbinfo;
        myDBHelper = this;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Each table gets "_id INTEGER PRIMARY KEY AUTOINCREMENT" plus one column per accepted
        // field. Example: a template with public int score = 5 and String name in table clear
        // yields "CREATE TABLE clear(_id INTEGER PRIMARY KEY AUTOINCREMENT, score INTEGER default
        // 5, name TEXT);", with columns in the order getFields returns.
        for (int TableNo = 0 ; TableNo < mydbInfo.tbList.size() ; TableNo++) {
            Nsdev_DBTableInfo mTbInfo = mydbInfo.tbList.get(TableNo);

            String sql = "CREATE TABLE " + mTbInfo.Table_Name + "(" + IDName + " INTEGER PRIMARY KEY AUTOINCREMENT";
            ArrayList<String> s_createIndex = new ArrayList<String>();
            Class<?> cls = mTbInfo.DB_FieldInfo.getClass();
            int cnt = cls.getFields().length;
            Field[] fields = cls.getFields();

            // Sized for every public field plus _id. WriteFieldInfoList is cleared here, so the
            // first data call rebuilds these arrays through setTableInfo.
            mTbInfo.FieldNames     = new String[cnt + 1];     // 作成されているフィルド名のリスト
            mTbInfo.FieldNamesInfo = new Nsdev_WriteFiledInfo[cnt + 1];
            mTbInfo.FieldNames[0] = IDName;
            mTbInfo.WriteFieldInfoList.clear();

            for(int fnum = 0 ; fnum < cnt; fnum++) {
                // Same filter as setTableInfo; both consult _bCheck_VariableFields.
                // setVariableFieldsCheck must therefore be set before the database is first
                // opened, or the created columns and the cached field lists can disagree.
                if( isVariableFields(fields[fnum]) ){
                    String sfn = fields[fnum].getName();
                    if( NSDStr.isEqual(sfn,IDName) )
                        continue;

                    mTbInfo.FieldNames[fnum + 1] = sfn;

                    // インデックスを作成する
                    if( mTbInfo.IndexFieldName != null && mTbInfo.IndexFieldName.size() > 0 ) {
                        ArrayList<String> sIndexName = new ArrayList<String>();
                        for(int ni = 0 ; ni < mTbInfo.IndexFieldName.size() ; ni++) {
                            String sIndex = mTbInfo.IndexFieldName.get(ni);
                            if( !NSDStr.isNull(sIndex) && sIndex.equals(sfn) ) {
                                String sSQL = "CREATE INDEX index_" + sfn + String.format("%03d", TableNo) + " on " + mTbInfo.Table_Name + "(" + sfn + ");";
                                s_createIndex.add(sSQL);
                                break;
                            }
                        }

                        // 複数指定されているかの確認
                        for(int ni = 0 ; ni < mTbInfo.IndexFieldName.size() ; ni++) {
                            String sIndex = mTbInfo.IndexFieldName.get(ni);
                            if( !NSDStr.isNull(sIndex) && sIndex.indexOf(",") != -1 ) {
                                sIndexName.add(sIndex);
                            }
                        }

                        // 複数のfieldsの組み合わにに対応 ex."fieldName1, fieldName2"
                        for(int ni = 0 ; ni < sIndexName.size() ; ni++) {
                            // インデックス名を作成する
                            String sIndexFn = sIndexName.get(ni).replaceAll(",","");
                            // Commas are removed only from the index name. For example, "a,b" as
                            // the first comma entry of table 1 gives index_ab001_000 on columns
                            // (a,b), where the last suffix counts only comma entries.
                            String sSQL = "CREATE INDEX index_" + sIndexFn + String.format("%03d", TableNo) + "_" + String.format("%03d", ni) + " on " + mTbInfo.Table_Name + "(" + sIndexName.get(ni) + ");";
                            // 同じインデックスを二重に作成しない
                            if( !s_createIndex.contains(sSQL) )
                                s_createIndex.add(sSQL);
                        }
                    }

                    //型判断
                    int nTypeNo = DataBaseFiledTypeInfo.Type_UNKNOWN;
                    // Only integer kinds read a default from the template. REAL columns get
                    // default 0, and TEXT and BLOB columns get no default.
                    long defalutIntValue = 0;
                    Class<?> cw = fields[fnum].getType();       //型の取得
                    try {
                        // Array fields produce no column.
                        if (cw.isArray()) {
                            //配列は作成しません
                        }
                        else {
                            int nFiledTypeNo = getFiledType(fields[fnum]);
                            switch (nFiledTypeNo) {
                                case FiledTypeInfo.Type_boolean:
                                    // boolean fields are declared BLOB; getData leaves them
                                    // unread.
                                    nTypeNo = DataBaseFiledTypeInfo.Type_BLOB;
                                    break;

                                case FiledTypeInfo.Type_char:
                                case FiledTypeInfo.Type_string:
                                    nTypeNo = DataBaseFiledTypeInfo.Type_TEXT;
                                    break;

                                case FiledTypeInfo.Type_byte:
                                    nTypeNo = DataBaseFiledTypeInfo.Type_INTEGER;
                                    // getDefaultValue reads this field from the DB_FieldInfo
                                    // template, e.g. a template byte level = 3 gives "level
                                    // INTEGER default 3".
                                    defalutIntValue = getDefaultValue(fields[fnum], mTbInfo.DB_FieldInfo);
                                    break;

                                case FiledTypeInfo.Type_double:
                                case FiledTypeInfo.Type_float:
                                    nTypeNo = DataBaseFiledTypeInfo.Type_REAL;
                                    break;

                                case FiledTypeInfo.Type_short:
                                    nTypeNo = DataBaseFiledTypeInfo.Type_INTEGER;
                                    defalutIntValue = getDefaultValue(fields[fnum], mTbInfo.DB_FieldInfo);
                                    break;

                                case FiledTypeInfo.Type_integer:
                                    nTypeNo = DataBaseFiledTypeInfo.Type_INTEGER;
                                    defalutIntValue = getDefaultValue(fields[fnum], mTbInfo.DB_FieldInfo);
                                    break;

                                case FiledTypeInfo.Type_long:
                                    nTypeNo = DataBaseFiledTypeInfo.Type_INTEGER;
                                    defalutIntValue = getDefaultValue(fields[fnum], mTbInfo.DB_FieldInfo);
                                    break;

                                // Any type that getFiledType does not know adds no column.
                                default:
                                    nTypeNo = DataBaseFiledTypeInfo.Type_UNKNOWN;
                                    break;
                            }

                            // カラム定義をSQLに追加する
                            if (nTypeNo != DataBaseFiledTypeInfo.Type_UNKNOWN) {
                                sql += ", " + sfn + " ";

                                switch (nTypeNo) {
                                    case DataBaseFiledTypeInfo.Type_BLOB:
                                        sql += "BLOB";
                                        break;

                                    case DataBaseFiledTypeInfo.Type_INTEGER:
                                        sql += "INTEGER default " + String.valueOf(defalutIntValue);
                                        break;

                                    case DataBaseFiledTypeInfo.Type_NULL:
                                        sql += "NULL";
                                        break;

                                    case DataBaseFiledTypeInfo.Type_REAL:
                                        sql += "REAL default 0";
                                        break;

                                    case DataBaseFiledTypeInfo.Type_TEXT:
                                        sql += "TEXT";
                                        break;
                                }
                            }
                        }

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Closes the column list. The table must exist before its indexes, so the index
            // statements run only after this execSQL.
            sql += ");";
            db.execSQL(sql);

            // InDexフィルドが指定されている場合 インデックスを作成する
            for(int ni = 0 ; ni < s_createIndex.size() ; ni++){
                String sSQL = s_createIndex.get(ni);
                db.execSQL(sSQL);
            }
        }
    }

    /**
     * Returns the value just stored.
     */
    public boolean setVariableFieldsCheck(boolean bSet) {
        _bCheck_VariableFields = bSet;
        return _bCheck_VariableFields;
    }

    /**
     * Lists "_id" and then each field of the given object's class that passes isVariableFields, by
     * joining names with commas and splitting the result. For example, fields score and name give
     * {"_id","score","name"}. With the check flag off, array and unsupported types are kept here
     * even though no column exists for them.
     */
    public String[] getFiledNames(Object nFieldClasss) {
        String[] sRet = null;
        Class<?> cls = nFieldClasss.getClass();
        int cnt = cls.getFields().length;
        Field[] fields = cls.getFields();
        String sFiledNames = IDName;
        for(int fnum = 0 ; fnum < fields.length; fnum++) {
            if( isVariableFields(fields[fnum]) ){
                 sFiledNames += "," + fields[fnum].getName();
            }
        }
        if( !NSDStr.isNull(sFiledNames) ) {
            sRet = sFiledNames.split(",");
        }

        return sRet;
    }

    /**
     * 指定された変数Fieldsが保存可能な型かどうかの判断をする
     * @param fl    チェックするField情報
     * @return  true:保存可能/ false:保存不可能
     */
    private boolean isVariableFields(Field fl) {
        // With the flag off, every public field passes, including static ones, and unsupported
        // types are dropped later by the type switches. With the flag on, final fields, private
        // fields and fields whose type getFiledType does not know are refused.
        boolean bRet = true;

        // 追加する変数を判断する
        if( _bCheck_VariableFields ) {
            int modifiers = fl.getModifiers();
            if (Modifier.isFinal(modifiers))
                bRet = false;
            else if (Modifier.isPrivate(modifiers))
                bRet = false;
            else if (Modifier.isInterface(modifiers))
                bRet = false;
            else if (Modifier.isAbstract(modifiers))
                bRet = false;
            else if (Modifier.isNative(modifiers))
                bRet = false;
            else if( getFiledType(fl) == FiledTypeInfo.Type_unknown )
                bRet = false;
        }

        return bRet;
    }


    /**
     * Clears and rebuilds every table's field lists, then reloads DataCount with a real count
     * query. This is the only place the count is read from the table; otherwise it follows only
     * addData and deleteTable.
     */
    public void setInitTableInfo(){
       for(int TableNo = 0 ; TableNo < mydbInfo.tbList.size() ; TableNo++) {
           Nsdev_DBTableInfo mTbInfo = mydbInfo.tbList.get(TableNo);

           //１テーブルで２回処理しないように
           mTbInfo.WriteFieldInfoList.clear();
           setTableInfo(mTbInfo);

           //データーの個数の取得
           mTbInfo.DataCount = getDataCount(TableNo);
       }
    }

    /**
     * Builds the cache for one table from its template class: WriteFieldInfoList for writing, plus
     * FieldNames and FieldNamesInfo as parallel arrays. Example: public fields long _id, int score
     * and String name give FieldNames {"_id","score","name"}, FieldNamesInfo {null, score, name}
     * and WriteFieldInfoList {score, name}. It appends to WriteFieldInfoList, so callers clear
     * that list first or call this only while it is empty.
     */
    private void setTableInfo(Nsdev_DBTableInfo tbInfo){
        Class<?> cls = tbInfo.DB_FieldInfo.getClass();
        int cnt = cls.getFields().length;
        Field[] fields = cls.getFields();
        ArrayList<Nsdev_WriteFiledInfo> s_fieldInfo = new ArrayList<Nsdev_WriteFiledInfo>();
        ArrayList<String> fieldNames = new ArrayList<String>();
        fieldNames.add(IDName);
        s_fieldInfo.add(null);     //先頭はnullにしておく。＝ID。

        // Declared outside the loop but assigned in every non-array branch before it is used.
        int nTypeNo = DataBaseFiledTypeInfo.Type_UNKNOWN;
        ArrayList<String> s_createIndex = new ArrayList<String>();
        for(int fnum = 0 ; fnum < cnt; fnum++) {
            if( isVariableFields(fields[fnum]) ){
                String sfn = fields[fnum].getName();
                if( NSDStr.isEqual(sfn,IDName) )
                    continue;

                Class<?> cw = fields[fnum].getType();       //型の取得
                try {
                    // Array fields are left out of all three lists.
                    if (cw.isArray()) {
                        //配列は作成しません
                    }
                    else {
                        int nFiledTypeNo = getFiledType(fields[fnum]);
                        switch (nFiledTypeNo) {
                            case  FiledTypeInfo.Type_boolean:
                                nTypeNo = DataBaseFiledTypeInfo.Type_BLOB;
                                break;

                            case  FiledTypeInfo.Type_char:
                            case  FiledTypeInfo.Type_string:
                                nTypeNo = DataBaseFiledTypeInfo.Type_TEXT;
                                break;

                            // All integer kinds map to one column kind here. Unlike onCreate, no
                            // default is read.
                            case  FiledTypeInfo.Type_byte:
                            case  FiledTypeInfo.Type_integer:
                            case  FiledTypeInfo.Type_short:
                            case  FiledTypeInfo.Type_long:
                                nTypeNo = DataBaseFiledTypeInfo.Type_INTEGER;
                                break;
                            case  FiledTypeInfo.Type_double:
                            case  FiledTypeInfo.Type_float:
                                nTypeNo = DataBaseFiledTypeInfo.Type_REAL;
                                break;
                            default:
                                nTypeNo = DataBaseFiledTypeInfo.Type_UNKNOWN;
                                break;
                        }

                        // 作成するフィルドを作成フィルドリスト”FieldNames”に追加する
                        if (nTypeNo != DataBaseFiledTypeInfo.Type_UNKNOWN) {
                            Nsdev_WriteFiledInfo wf = new Nsdev_WriteFiledInfo();
                            wf.FiledType = nFiledTypeNo;
                            wf.sName = sfn;
                            wf.fl = fields[fnum];
                            tbInfo.WriteFieldInfoList.add(wf);

                            fieldNames.add(sfn);
                            Nsdev_WriteFiledInfo fl_dbinfo = new Nsdev_WriteFiledInfo();
                            fl_dbinfo.sName = sfn;
                            fl_dbinfo.FiledType = nFiledTypeNo;
                            fl_dbinfo.fl = fields[fnum];
                            s_fieldInfo.add(fl_dbinfo);
                        }
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        // fieldNames and s_fieldInfo grow together, so both arrays have the same length and the
        // loop fills them index for index.
        tbInfo.FieldNames = new String[fieldNames.size()];
        tbInfo.FieldNamesInfo = new Nsdev_WriteFiledInfo[s_fieldInfo.size()];
        for( int fn = 0 ; fn < tbInfo.FieldNames.length; fn++){
            tbInfo.FieldNames[fn] = fieldNames.get(fn);
            tbInfo.FieldNamesInfo[fn] = s_fieldInfo.get(fn);
        }
    }



    /** ------------------------------------------------------------ */
    /**  WriteFieldInfoListにデータ追加されていなければ、            */
    /**  テーブル情報の再取得を行う。                                */
    /** ------------------------------------------------------------ */
    private void checkAndSetTableInfo(Nsdev_DBTableInfo tbInfo){
        // An empty list means the cache was never built or was cleared in onCreate. A template
        // with no writable fields keeps the list empty, so that table's cache is rebuilt on every
        // call.
        if( tbInfo.WriteFieldInfoList.size() == 0 ){
            setTableInfo(tbInfo);
        }
    }


    /**
     * Lets the main overload open and close its own connection for this single insert.
     */
    public long addData(int tableNo, Object writeObj) {
        long nID = 0;
        Nsdev_DBTableInfo tbInfo = mydbInfo.tbList.get(tableNo);
        nID = addData(tbInfo, writeObj, null);
        return nID;
    }

    // 同時にデーター登録する場合はこちらを呼び出してください。
    public long addData(int tableNo, Object writeObj,SQLiteDatabase wdb) {
        long nID = 0;
        Nsdev_DBTableInfo tbInfo = mydbInfo.tbList.get(tableNo);
        nID = addData(tbInfo, writeObj,wdb);
        return nID;
    }

    /**
     * Copies each cached field of writeObj into ContentValues by its kind and inserts the row.
     * Returns the new row id, or -1 when insert fails. writeObj should be of the template class,
     * since fields are read through the template's Field objects.
     */
    public long addData(Nsdev_DBTableInfo tbInfo, Object writeObj,SQLiteDatabase wdb)
    {
        //テーブル情報の取得
        checkAndSetTableInfo(tbInfo);
        ContentValues values = new ContentValues();
        for(int fnum = 0 ; fnum < tbInfo.WriteFieldInfoList.size() ; fnum++ ) {
            Nsdev_WriteFiledInfo fli = tbInfo.WriteFieldInfoList.get(fnum);

                try {
                    switch (fli.FiledType) {
                        case  FiledTypeInfo.Type_boolean:
                            values.put(fli.sName, (Boolean) fli.fl.get(writeObj));
                            break;

                        case  FiledTypeInfo.Type_char:
                            // A char is stored as one-character text; getData reads back its first
                            // character.
                            values.put(fli.sName, fli.fl.get(writeObj).toString());
                            break;

                        case  FiledTypeInfo.Type_byte:
                            values.put(fli.sName, (Byte) fli.fl.get(writeObj));
                           break;

                        case  FiledTypeInfo.Type_double:
                            values.put(fli.sName, (Double) fli.fl.get(writeObj));
                            break;

                        case  FiledTypeInfo.Type_float:
                            values.put(fli.sName, (Float) fli.fl.get(writeObj));
                            break;

                        case  FiledTypeInfo.Type_integer:
                            values.put(fli.sName, (Integer) fli.fl.get(writeObj));
                            break;

                        case  FiledTypeInfo.Type_short:
                            values.put(fli.sName, (Short) fli.fl.get(writeObj));
                            break;

                        case  FiledTypeInfo.Type_long:
                            values.put(fli.sName, (Long) fli.fl.get(writeObj));
                            break;

                        case  FiledTypeInfo.Type_string:
                            // toString on a null String field throws NullPointerException, which
                            // neither catch below handles.
                            values.put(fli.sName, fli.fl.get(writeObj).toString());
                            break;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
        }
        long nID = 0;
        boolean bWDbClose = false;      //データーベースのクローズをモードです。
        // A connection passed in by the caller stays open so several inserts can share it. Only a
        // connection opened here is closed afterward.
        if( wdb == null ) {
            wdb = getWritableDatabase();
            bWDbClose = true;
        }
        nID = wdb.insert(tbInfo.Table_Name, null, values);
        // -1 is the failure value of insert, so DataCount counts only rows actually added.
        if( nID != -1 )
            tbInfo.DataCount++;     //データー数のカウントアップ

        if( bWDbClose )
            wdb.close();
        return nID;
    }


    /**
     * Updates the row whose _id equals nID with the given column values. It returns true in every
     * case and leaves the connection open.
     */
    public boolean UpDate(int tableNo, ContentValues values, long nID) {
        Nsdev_DBTableInfo tbInfo = mydbInfo.tbList.get(tableNo);
        checkAndSetTableInfo(tbInfo);
        boolean bRet = true;
        SQLiteDatabase wdb = getWritableDatabase();
        String[] conds = {String.valueOf(nID)};
        wdb.update(tbInfo.Table_Name, values, IDName + "= ?", conds);

        return bRet;
    }

    public long deleteData(int tableNo, long nID) {
        Nsdev_DBTableInfo tbInfo = mydbInfo.tbList.get(tableNo);
        return deleteData(tbInfo, nID);
    }

    /**
     * Deletes the single row whose _id is nID and returns the number of rows removed, 0 when there
     * is no such id. DataCount is not changed here.
     */
    public long deleteData(Nsdev_DBTableInfo tbInfo, long nID) {
        checkAndSetTableInfo(tbInfo);
        SQLiteDatabase wdb = getWritableDatabase();
        String whereClause = IDName + " = ?";
        String nIndex = String.valueOf(nID);
        String[] whereArgs = {nIndex};
        long ins = wdb.delete(tbInfo.Table_Name, whereClause, whereArgs);
        return ins;
    }

    public long deleteTable(int tableNo) {
        return deleteTable(mydbInfo.tbList.get(tableNo));
    }


    /**
     * A null where clause removes every row but keeps the table, and DataCount is set to 0 to
     * match.
     */
    public long deleteTable(Nsdev_DBTableInfo tbInfo) {
        checkAndSetTableInfo(tbInfo);

        SQLiteDatabase wdb = getWritableDatabase();
        String whereClause = null;
        String[] whereArgs = null;
        long ins = wdb.delete(tbInfo.Table_Name, whereClause, whereArgs);
        wdb.close();

        tbInfo.DataCount = 0;
        return ins;
    }

    public int getDataCount(int nTableNo){
        return getDataCount(mydbInfo.tbList.get(nTableNo));
    }

    /**
     * Counts rows by fetching only the _id column and taking the cursor's row count.
     */
    public int getDataCount(Nsdev_DBHelper.Nsdev_DBTableInfo tbInfo) {
        checkAndSetTableInfo(tbInfo);
        SQLiteDatabase db = getReadableDatabase();

        //全データの数を取得する。
        String[] columns = {IDName};
        Cursor cr = db.query(tbInfo.Table_Name, columns, null, null, null, null, null);
        int nDateCount = cr.getCount();
        cr.close();
        return nDateCount;
    }

    /**
     * Same as the next overload, without a limit.
     */
    public ArrayList<Object> getData(ArrayList<Long> nIDAry, int tableNo,
                                     String[] columns, String selection, String[] selectionArgs,
                                     String groupBy, String having, String orderBy)
    {
        Nsdev_DBTableInfo tbInfo = mydbInfo.tbList.get(tableNo);
        return getData(nIDAry, tbInfo, columns, selection, selectionArgs,
                        groupBy, having, orderBy, null);
    }

    public ArrayList<Object> getData(ArrayList<Long> nIDAry, int tableNo,
                                     String[] columns, String selection, String[] selectionArgs,
                                     String groupBy, String having, String orderBy,String limit)
    {
        Nsdev_DBTableInfo tbInfo = mydbInfo.tbList.get(tableNo);
        return getData(nIDAry, tbInfo, columns, selection, selectionArgs,
                       groupBy, having, orderBy, limit);
    }

    /**
     * Runs the query and turns each row into a new object from createNewClass, setting its fields
     * from the columns according to their cached kind. Row ids are added to nIDAry in the same
     * order as the returned objects, so nIDAry must not be null when the result includes the _id
     * column. Columns left out by the columns argument leave the matching fields as the callback
     * created them.
     */
    public ArrayList<Object> getData(ArrayList<Long> nIDAry,
                                     Nsdev_DBTableInfo tbInfo,
                                     String[] columns, String selection, String[] selectionArgs,
                                     String groupBy, String having, String orderBy,String limit) {
        ArrayList<Object> retValue = new ArrayList<Object>();
        checkAndSetTableInfo(tbInfo);

        Class<?> cls = tbInfo.DB_FieldInfo.getClass();
        int cnt = cls.getFields().length;
        Field[] fields = cls.getFields();
        Field IDFiledName = null;
        // Finds a public field named _id on the template so that the row key can be written back
        // into each object.
        for(int fnum = 0 ; fnum < cnt; fnum++) {
            if( NSDStr.isEqual(fields[fnum].getName(), IDName) ){
                IDFiledName = fields[fnum];
                break;
            }
        }

        SQLiteDatabase db = getReadableDatabase();
        Cursor cr;
        // A null columns array selects every column. A limit is passed only when
        // NSDStr.isNull(limit) is false.
        if( columns == null ) {
            if( NSDStr.isNull(limit) )
                cr = db.query(tbInfo.Table_Name, null, selection, selectionArgs, groupBy, having, orderBy);
            else
                cr = db.query(tbInfo.Table_Name, null, selection, selectionArgs, groupBy, having, orderBy,limit);
        }
        else {
            if( NSDStr.isNull(limit) )
                cr = db.query(tbInfo.Table_Name, columns, selection, selectionArgs, groupBy, having, orderBy);
            else
                cr = db.query(tbInfo.Table_Name, columns, selection, selectionArgs, groupBy, having, orderBy,limit);
        }
        Nsdev_DataObject returnObj;
        int TableNo = mydbInfo.tbList.indexOf(tbInfo);
        for (boolean isEof = cr.moveToFirst(); isEof; isEof = cr.moveToNext()) {
            returnObj = new Nsdev_DataObject();
            returnObj.TableNo = TableNo;
            //写接口类 调用createNewClass
            createNewClass.setClass(returnObj);
            // A null o skips the row completely, so neither an object nor an id is added for it.
            if( returnObj.o != null ) {
                for (int fn = 0; fn < tbInfo.FieldNamesInfo.length; fn++) {
                    Nsdev_WriteFiledInfo flInfo = tbInfo.FieldNamesInfo[fn];
                    // The null slot stands for _id. The id is added to nIDAry even when the object
                    // has no _id field.
                    if (flInfo == null) {
                        int idx = cr.getColumnIndex(IDName);
                        if (idx != -1) {
                            long nID = cr.getLong(idx);
                            nIDAry.add(nID);
                            try {
                                // setLong fails on a field that cannot take a long. The exception
                                // is caught, so only nIDAry receives the value.
                                if (IDFiledName != null)
                                    IDFiledName.setLong(returnObj.o, nID);
                            } catch (IllegalAccessException | IllegalArgumentException e) {
                                // 設定できないフィールドは無視する
                            }
                        }
                        continue;
                    }

                    try {
                        int idx = cr.getColumnIndex(flInfo.sName);
                        if (idx != -1) {
                            switch (flInfo.FiledType) {
                                case  FiledTypeInfo.Type_boolean:
                                    // booleanは読み込まない
                                    break;

                                case  FiledTypeInfo.Type_char:
                                    // Takes the first character of the stored text, as written by
                                    // addData.
                                    flInfo.fl.set(returnObj.o,cr.getString(idx).charAt(0));
                                    break;

                                case  FiledTypeInfo.Type_byte:
                                    // The cast keeps the low eight bits, e.g. 300 stored in the
                                    // column becomes 44.
                                    flInfo.fl.set(returnObj.o, (byte)cr.getInt(idx));
                                    break;

                                case  FiledTypeInfo.Type_double:
                                    flInfo.fl.set(returnObj.o, cr.getDouble(idx));
                                    break;

                                case  FiledTypeInfo.Type_float:
                                    flInfo.fl.set(returnObj.o, cr.getFloat(idx));
                                    break;

                                case  FiledTypeInfo.Type_integer:
                                    flInfo.fl.set(returnObj.o, cr.getInt(idx));
                                    break;

                                case  FiledTypeInfo.Type_short:
                                    flInfo.fl.set(returnObj.o, cr.getShort(idx));
                                    break;

                                case  FiledTypeInfo.Type_long:
                                    flInfo.fl.set(returnObj.o, cr.getLong(idx));
                                    break;

                                case  FiledTypeInfo.Type_string:
                                    flInfo.fl.set(returnObj.o, cr.getString(idx));
                                    break;
                            }
                        }
                    } catch (IllegalAccessException | IllegalArgumentException e) {
                        // 設定できないフィールドは無視する
                    }
                }
                retValue.add(returnObj.o);
            }
        }
        // Closed only after every row has been copied, because the loop reads directly from the
        // cursor.
        cr.close();

        return retValue;
    }

    /**
     * Returns a writable connection that can be passed to the three-argument addData so several
     * inserts share it. addData does not close a supplied connection, so the caller must close it.
     */
    public SQLiteDatabase getWritableDB() {
        return getWritableDatabase();
    }

    /**
     * Empty, so raising DB_version changes no existing table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVerision, int newVersion)
    {
    }

    /**
     * The field's value as a column default. get() boxes a primitive and returns a boxed field
     * as is, so both kinds are read; a null boxed value gives 0.
     */
    private static long getDefaultValue(Field fl, Object obj) throws IllegalAccessException {
        Object value = fl.get(obj);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    /**
     * フィールドの型番号を取得する
     * @param fl    判断するField情報
     * @return  FiledTypeInfoの型番号
     */
    private int getFiledType(Field fl) {
        // Class.toString gives "int" for a primitive and "class java.lang.Integer" for a class, so
        // the 16-character prefix "class java.lang." is removed first. Names are then compared
        // ignoring case, so boxed Long, Byte, Short, Float, Double and Boolean match their
        // primitive names. Example: Integer becomes "Integer" and gives Type_integer, while any
        // class outside java.lang keeps its full name and gives Type_unknown.
        int nType = FiledTypeInfo.Type_unknown;
        if (fl != null) {
            String s_type = fl.getType().toString();

            if( !NSDStr.isNull(s_type) ){
                if( s_type.startsWith("class java.lang.") ){
                    s_type = s_type.substring(16);
                }else if( s_type.startsWith("java.lang.") ){
                    s_type = s_type.substring(10);
                }

                if( s_type.equalsIgnoreCase("boolean") ){
                    nType = FiledTypeInfo.Type_boolean;
                }
                else if( s_type.equalsIgnoreCase("char") || s_type.equalsIgnoreCase("Character") ){
                    nType = FiledTypeInfo.Type_char;
                }
                else if( s_type.equalsIgnoreCase("byte") ){
                    nType = FiledTypeInfo.Type_byte;
                }
                else if( s_type.equalsIgnoreCase("short") ){
                    nType = FiledTypeInfo.Type_short;
                }
                else if( s_type.equalsIgnoreCase("int") || s_type.equalsIgnoreCase("Integer")  ){
                    nType = FiledTypeInfo.Type_integer;
                }
                else if( s_type.equalsIgnoreCase("long") ){
                    nType = FiledTypeInfo.Type_long;
                }
                else if( s_type.equalsIgnoreCase("float") ){
                    nType = FiledTypeInfo.Type_float;
                }
                else if( s_type.equalsIgnoreCase("double") ){
                    nType = FiledTypeInfo.Type_double;
                }
                else if( s_type.equalsIgnoreCase("string") || s_type.equalsIgnoreCase("String") ){
                    nType = FiledTypeInfo.Type_string;
                }
            }
        }
        return nType;
    }

    /**
     * Key column name, the same "_id" that every table gets.
     */
    public String getIDFiledName(){
        return IDName;
    }
}
