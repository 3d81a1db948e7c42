/*
 * Persists profile metadata in one SQLite table keyed by ICCID, turning each ProfileInfo into one
 * row and back. Writes go through saveProfile, which merges some fields with the stored row, or
 * through narrow updates of a single encrypted column. Reads build a WHERE clause from a
 * ProfileQuery and turn every cursor row into a ProfileInfo via readProfileInfo. Expiration time,
 * quota, usage and start time are stored as strings encrypted by KeyInfoProvider, so each read and
 * write of those columns passes through encodeLongValues or parseLongValues. Schema changes are
 * driven by SQLiteOpenHelper's version callbacks, which add columns step by step and re-encrypt
 * older rows.
 */
package app.profile;

import security.keystore.KeyInfoProvider;
import activation.ActivationCode;
import app.sim.util.ApnInfoUtil2;
import app.sim.util.PackageUtil;
import app.sim.util.SensitiveInfoUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.common.collect.Iterables;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * A {@link ProfileInfoStore} implementation that uses
 * {@link SQLiteOpenHelper} backed data store.
 */
public class ProfileInfoStoreImpl extends SQLiteOpenHelper implements ProfileInfoStore {
    private static final String TAG = "ProfileInfoStoreImpl";

    private static final String DATABASE_NAME = "info.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, so any new column
     * must be added both to createTableSql and as a new oldVersion step there.
     */
    private static final int DATABASE_VERSION = 6;

    private static final String TABLE_PROFILE_INFO = "profile_info";

    private static final String COLUMN_ICCID = "iccid";
    private static final String COLUMN_IMSI = "imsi";

    private static final String COLUMN_APN = "apn";
    private static final String COLUMN_IS_PILOT = "is_pilot";
    private static final String COLUMN_EXPIRATION_TIME = "expiration_time";
    private static final String COLUMN_PLAN_TYPE = "plan_type";
    private static final String COLUMN_QUOTA = "quota";
    private static final String COLUMN_WEIGHT = "weight";
    private static final String COLUMN_USAGE = "usage";
    private static final String COLUMN_START_TIME = "start_time";
    private static final String COLUMN_PERMIT_PACKAGE = "permit_package"; // 允许通过的包
    private static final String COLUMN_FORBID_PACKAGE = "forbid_package"; // 禁止通过的包


    // v3
    private static final String COLUMN_RAT = "rat";

    // v4
    private static final String COLUMN_PILOT_ASSOCIATED_ORDER_ID =
            "pilot_associated_orderId";

    // v5
    private static final String COLUMN_SINGNATURE = "signature"; // 签名
    private static final String COLUMN_PKG_NAME = "package_name"; // 包名

    private static final String COLUMN_DP_ADDRESS = "dpAddress"; // DP地址
    private static final String COLUMN_MATCHING_ID = "matchingId"; // 激活码
    private static final String COLUMN_BIZ_TYPE = "bizType";
    private static final String COLUMN_ORDER_NO = "orderNo";

    // v6
    private static final String COLUMN_SIM_DISPLAY_NAME = "simDisplayName";

    /**
     * Creates the full current schema of 21 columns. The %s placeholders are filled in argument
     * order, so a new column needs both a type fragment and its name at the matching position. The
     * four time and traffic columns are declared BIGINT but hold encrypted strings, which SQLite's
     * flexible column typing accepts.
     */
    public static final String createTableSql =
            String.format(
                    "CREATE TABLE %s (" +
                    "%s VARCHAR(20) PRIMARY KEY, " +
                    "%s VARCHAR, " +
                    "%s VARCHAR, " +
                    "%s BIT, " +
                    "%s BIGINT, " +
                    "%s INTEGER, " +
                    "%s BIGINT, " +
                    "%s FLOAT, " +
                    "%s BIGINT, " +
                    "%s BIGINT, " +
                    "%s VARCHAR, " +
                    "%s VARCHAR, " +
                    "%s INTEGER, " +
                    "%s INTEGER, " +
                    "%s VARCHAR, " +
                    "%s VARCHAR, " +
                    "%s VARCHAR, " +
                    "%s VARCHAR, " +
                    "%s INTEGER, " +
                    "%s VARCHAR, " +
                    "%s VARCHAR" +
                    ")",
                    TABLE_PROFILE_INFO, COLUMN_ICCID, COLUMN_IMSI, COLUMN_APN, COLUMN_IS_PILOT,
                    COLUMN_EXPIRATION_TIME, COLUMN_PLAN_TYPE, COLUMN_QUOTA, COLUMN_WEIGHT,
                    COLUMN_USAGE, COLUMN_START_TIME, COLUMN_PERMIT_PACKAGE, COLUMN_FORBID_PACKAGE,
                    COLUMN_RAT,
                    COLUMN_PILOT_ASSOCIATED_ORDER_ID,
                    COLUMN_SINGNATURE, COLUMN_PKG_NAME, COLUMN_DP_ADDRESS, COLUMN_MATCHING_ID,
                    COLUMN_BIZ_TYPE, COLUMN_ORDER_NO, COLUMN_SIM_DISPLAY_NAME);

    /**
     * Used by onDowngrade and by upgrades from version 1 or lower; running it discards every
     * stored row.
     */
    public static final String dropTableSql =
            String.format("DROP TABLE IF EXISTS %s",
                    TABLE_PROFILE_INFO);

    /**
     * Used for the key store and package lookups; parseLongValues and encodeLongValues return null
     * when it is null.
     */
    public final Context appContext;

    @Inject
    public ProfileInfoStoreImpl(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Storing the application context rather than the given one means this store does not keep
        // the caller's context alive.
        this.appContext = context.getApplicationContext();
    }

    /**
     * 保存或修改一个 ProfileInfo 记录
     */
    @Override
    public boolean saveProfile(ProfileInfo profileInfo) {
        // The existing row is loaded first so that IMSIs, usage and start time can be carried over
        // when the new object does not supply them.
        final String iccid = profileInfo.getIccid();
        Optional<ProfileInfo> oldInfoOp = findProfileInfo(iccid);
        ContentValues values = new ContentValues();
        values.put(COLUMN_ICCID, iccid);
        ArrayList<String> imsiList = profileInfo.getImsis();
        // A null or empty IMSI list falls back to the stored list. If neither exists the column is
        // left out, and because replace rewrites the whole row it ends up null.
        if (imsiList != null && imsiList.size() > 0) {
            values.put(COLUMN_IMSI, ApnInfoUtil2.joinApnKeys(imsiList));
        } else if (oldInfoOp.isPresent()) {
            ArrayList<String> oldList = oldInfoOp.get().getImsis();
            if (oldList != null && oldList.size() > 0) {
                values.put(COLUMN_IMSI, ApnInfoUtil2.joinApnKeys(oldList));
            }
        }

        // Pilot profiles get plan type 3 and a fixed permit list that includes this app's own
        // package, overwriting what the caller set. The passed object itself is changed, so the
        // caller sees these values too.
        if (profileInfo.getPilot()) { // 是否是测试卡
            profileInfo.setPlanType(3); // 套餐类型
            // 给test卡默认允许的包名
            ArrayList<String> permitPackages = new ArrayList<>();
            permitPackages.add("com.tencent.mm");
            permitPackages.add("com.eg.android.AlipayGphone");
            permitPackages.add(appContext.getPackageName());
            profileInfo.setPermitPackages(permitPackages); // 允许的包名
        }

        values.put(COLUMN_APN, ApnInfoUtil2.joinApnInfos(profileInfo.getApns()));
        values.put(COLUMN_IS_PILOT, profileInfo.getPilot());
        values.put(COLUMN_PLAN_TYPE, profileInfo.getPlanType());
        // Weight is always stored as 1.0 whatever the object holds, and readProfileInfo also sets
        // 1.0 on read.
        values.put(COLUMN_WEIGHT, 1.0f);

        // 已使用流量
        long usageBytes = 0;
        // Usage comes from the argument only when the override flag is explicitly true; a null or
        // false flag keeps the stored value, or 0 for a new row. Example: stored usage 500,
        // incoming usage 0 and no flag saves 500.
        Boolean updateUsage = profileInfo.getOverrideUsage();
        if (updateUsage != null && updateUsage.booleanValue()) {
            usageBytes = profileInfo.getUsage();
        } else {
            if (oldInfoOp.isPresent()) {
                usageBytes = oldInfoOp.get().getUsage();
            }
        }

        // 流量开始的时间
        long startTime = 0;
        // Follows the same rule as usage: the stored start time wins unless the override flag is
        // true.
        Boolean updateStartTime = profileInfo.getOverrideStartTime();
        if (updateStartTime != null && updateStartTime.booleanValue()) {
            startTime = profileInfo.getStartTime();
        } else if (oldInfoOp.isPresent()) {
            startTime = oldInfoOp.get().getStartTime();
        }

        // Encrypts the four numbers in one call, and the indexes 0 to 3 below assume the result
        // follows argument order. A null expiration or quota becomes "0" before encryption.
        String[] encodeValues = encodeLongValues(
                profileInfo.getExpirationTime(),
                profileInfo.getQuota(),
                usageBytes,
                startTime
        );
        // 到期时间
        values.put(COLUMN_EXPIRATION_TIME, encodeValues[0]);
        // 总流量
        values.put(COLUMN_QUOTA, encodeValues[1]);
        // 现有流量
        values.put(COLUMN_USAGE, encodeValues[2]);
        // 开始流量计算的时间
        values.put(COLUMN_START_TIME, encodeValues[3]);

        // 允许访问的应用包
        ArrayList<String> permitPackages = profileInfo.getPermitPackages();
        ArrayList<String> forbidPackages = profileInfo.getForbidPackages();
        // 往数据库存数据- 允许使用的包
        String permitPkg = "";
        // Empty lists are saved as an empty string, which readProfileInfo treats as no list at
        // all.
        if (permitPackages != null && !permitPackages.isEmpty()) {
            permitPkg = ApnInfoUtil2.joinApnKeys(permitPackages);
        }
        // 禁止访问的应用包
        String forbidPkg = "";
        if (forbidPackages != null && !forbidPackages.isEmpty()) {
            forbidPkg = ApnInfoUtil2.joinApnKeys(forbidPackages);
        }
        values.put(COLUMN_PERMIT_PACKAGE, permitPkg);
        values.put(COLUMN_FORBID_PACKAGE, forbidPkg);

        values.put(COLUMN_RAT, profileInfo.getRat());
        values.put(COLUMN_PILOT_ASSOCIATED_ORDER_ID, profileInfo.getPilotAssociatedOrderId());

        // v5添加的，签名
        values.put(COLUMN_SINGNATURE, profileInfo.getSignature());
        values.put(COLUMN_PKG_NAME, profileInfo.getPackageName());

        values.put(COLUMN_DP_ADDRESS, profileInfo.getDpAddress());
        values.put(COLUMN_MATCHING_ID, profileInfo.getMatchingId());
        values.put(COLUMN_BIZ_TYPE, profileInfo.getBizType());
        values.put(COLUMN_ORDER_NO, profileInfo.getOrderNo());

        // 更新v6
        values.put(COLUMN_SIM_DISPLAY_NAME, profileInfo.getSimDisplayName());

        // Because iccid is the primary key, replace removes any row with this ICCID and inserts
        // the new one. It returns -1 on failure, which becomes false.
        long result = getWritableDatabase().replace(TABLE_PROFILE_INFO, null, values);
        LogUtil.d(TAG, "SQLiteDatabase.replace() returns " + result);
        return result != -1;
    }

    /**
     * 生成添加列的 SQL
     */
    public final String buildAddColumnSql(String columnName, String columnType) {
        // Used by onUpgrade to add one column to the profile table, with columnType written into
        // the SQL as given.
        return String.format("ALTER TABLE %s ADD %s %s",
                TABLE_PROFILE_INFO, columnName, columnType);
    }

    /**
     *  从 Cursor 里读取一个 ProfileInfo 对象
     */
    public final ProfileInfo readProfileInfo(Cursor cursor) {
        // Each column is looked up by name, so the cursor must include every column read here. The
        // callers in this class query with a null projection, which selects all of them.
        String iccid = cursor.getString(cursor.getColumnIndex(COLUMN_ICCID));
        String imsis = cursor.getString(cursor.getColumnIndex(COLUMN_IMSI)); // 可能多个imsi
        String jsonApn = cursor.getString(cursor.getColumnIndex(COLUMN_APN));
        // ContentValues writes the boolean as 1 or 0, so only 1 reads back as true.
        boolean isPilot = (cursor.getInt(cursor.getColumnIndex(COLUMN_IS_PILOT)) == 1);
        int planType = cursor.getInt(cursor.getColumnIndex(COLUMN_PLAN_TYPE));

        long expirationTimeInMills = 0;
        long quotaInBytes = 0;
        long usedInBytes = 0;
        long trafficStartInMills = 0;
        // The four encrypted columns are decrypted together. If decryption returns null, all four
        // keep their default of 0. A decrypted value that is not a number makes Long.parseLong
        // throw, and readAllProfiles catches that.
        long[] encodeValues = parseLongValues(
                cursor.getString(cursor.getColumnIndex(COLUMN_EXPIRATION_TIME)),
                cursor.getString(cursor.getColumnIndex(COLUMN_QUOTA)),
                cursor.getString(cursor.getColumnIndex(COLUMN_USAGE)),
                cursor.getString(cursor.getColumnIndex(COLUMN_START_TIME)));
        if (encodeValues != null) {
            int index = 0;
            expirationTimeInMills = encodeValues[index++];
            quotaInBytes = encodeValues[index++];
            usedInBytes = encodeValues[index++];
            trafficStartInMills = encodeValues[index];
        }

        String permitApp = cursor.getString(cursor.getColumnIndex(COLUMN_PERMIT_PACKAGE));
        String forbidApp = cursor.getString(cursor.getColumnIndex(COLUMN_FORBID_PACKAGE));

        // A NULL here or in the other integer columns, as in rows from before the column was
        // added, reads as 0.
        Integer pilotAssociatedOrderId = cursor.getInt(cursor.getColumnIndex(COLUMN_PILOT_ASSOCIATED_ORDER_ID));

        int rat = cursor.getInt(cursor.getColumnIndex(COLUMN_RAT));

        String signature = cursor.getString(cursor.getColumnIndex(COLUMN_SINGNATURE));
        String packageName = cursor.getString(cursor.getColumnIndex(COLUMN_PKG_NAME));
        String dpAddress = cursor.getString(cursor.getColumnIndex(COLUMN_DP_ADDRESS));
        String matchingId = cursor.getString(cursor.getColumnIndex(COLUMN_MATCHING_ID));
        int bizType = cursor.getInt(cursor.getColumnIndex(COLUMN_BIZ_TYPE));
        String orderNo = cursor.getString(cursor.getColumnIndex(COLUMN_ORDER_NO));
        String displayName = cursor.getString(cursor.getColumnIndex(COLUMN_SIM_DISPLAY_NAME));
        ProfileInfo info = new ProfileInfo()
                .setIccid(iccid)
                .setPilot(isPilot)
                .setExpirationTime(expirationTimeInMills)
                .setPlanType(planType)
                .setQuota(quotaInBytes)
                .setWeight(1.0f)
                .setUsage(usedInBytes)
                .setStartTime(trafficStartInMills)
                .setRat(rat)
                .setPilotAssociatedOrderId(pilotAssociatedOrderId)
                .setSignature(signature)
                .setPackageName(packageName)
                .setDpAddress(dpAddress)
                .setMatchingId(matchingId)
                .setBizType(bizType)
                .setOrderNo(orderNo)
                .setSimDisplayName(displayName)
                ;

        // Empty strings, as written by saveProfile for empty lists, leave these lists unset on the
        // returned object.
        if (!TextUtils.isEmpty(permitApp)) {
            info.setPermitPackages(ApnInfoUtil2.splitApnKeys(permitApp));
        }
        if (!TextUtils.isEmpty(forbidApp)) {
            info.forbidPackages = ApnInfoUtil2.splitApnKeys(forbidApp);
        }
        if (!TextUtils.isEmpty(imsis)) {
            info.setImsis(ApnInfoUtil2.splitApnKeys(imsis));
        }
        if (!TextUtils.isEmpty(jsonApn)) {
            info.setApns(ApnInfoUtil2.parseApnInfoList(jsonApn));
        }
        return info;
    }

    @Override
    public boolean updateExpirationTime2(String iccid, long expirationTime) {
        // Only the expiration column is rewritten. With one argument, encodeLongValues yields a
        // single encrypted string at index 0.
        ContentValues values = new ContentValues();
        values.put(COLUMN_EXPIRATION_TIME,
                encodeLongValues(expirationTime)[0]);
        int count = updateByIccid(getWritableDatabase(), iccid, values);
        LogUtil.d(TAG, String.format(
                "updateExpirationTime(iccid: %s, expirationTime: %s) returns %s",
                SensitiveInfoUtil.maskIccId(iccid),
                expirationTime, count));
        // True only when exactly one row matched, so an unknown ICCID gives false.
        return count == 1;
    }

    @Override
    public boolean deleteAll() {
        // Stays -1 if delete throws, so a failure returns false. An empty table deletes 0 rows and
        // still returns true.
        int result = -1;
        try {
            result = getWritableDatabase().delete(TABLE_PROFILE_INFO, null, null);
        } catch (SQLiteException e) {
            LogUtil.e(TAG, "deleteAll: " + e.getMessage());
        }
        LogUtil.d(TAG, "deleteAll: " + result);
        return result >= 0;
    }

    // 更新流量
    @Override
    public boolean updateTrafficUsage2(String iccid, long usageBytes) {
        ContentValues values = new ContentValues();
        // Stores the given total, replacing the encrypted usage rather than adding to it.
        values.put(COLUMN_USAGE, encodeLongValues(usageBytes)[0]);
        int count = updateByIccid(getWritableDatabase(), iccid, values);
        LogUtil.d(TAG, String.format(
                "updateTrafficUsage(iccid: %s, usage: %s) returns %s", 
                SensitiveInfoUtil.maskIccId(iccid), usageBytes, count));
        return count == 1;
    }

    /**
     * 根据查询条件
     */
    @Override
    public List findProfilesInfo(ProfileQuery profileQuery) {
        Cursor cursor = null;
        String whereClause = null;
        String[] whereArgs = null;
        // A null query leaves the selection null, which returns every row.
        if (profileQuery != null) {
            Map<String, String> queryMap = buildQueryFilter(profileQuery);
            List<String> args = new ArrayList<>();
            whereClause = buildSelection(queryMap, args);
            // buildSelection fills args in the same order as the ? placeholders.
            whereArgs = args.toArray(new String[0]);
        }
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query(TABLE_PROFILE_INFO,
                    null /* columns */, whereClause,
                    whereArgs /* selectionArgs */,
                    null /* groupBy */, null /* having */, null /* orderBy */);
        } catch (Exception e) {
            LogUtil.e(TAG, "findProfilesInfo error: " + e.getMessage());
        }
        // If the query threw, cursor is still null; readAllProfiles then fails inside its try
        // block and returns an empty list.
        return readAllProfiles(cursor);
    }

    @Override
    public Optional<ProfileInfo> findProfileInfo(String iccid) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // iccid is the primary key, so at most one row comes back and getOnlyElement yields it
            // or the null default.
            String whereClause = COLUMN_ICCID+ " = ?";
            String[] whereArgs = new String[] {iccid};
            cursor = db.query(TABLE_PROFILE_INFO,
                    null /* columns */, whereClause,
                    whereArgs /* selectionArgs */,
                    null /* groupBy */,
                    null /* having */, null /* orderBy */);
        } catch (Exception e) {
            LogUtil.e(TAG, "findProfileInfo error: " + e.getMessage());
        }
        return Optional.fromNullable(
                Iterables.getOnlyElement(readAllProfiles(cursor), null));
    }

    @Override
    public boolean deleteProfileByIccid(String iccid) {
        ProfileQuery query = new ProfileQuery(iccid);
        return deleteWhere(query);
    }

    @Override
    public String getIccidByOrderNo(String orderNo) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Unlike findProfileInfo, this returns an empty string, not an absent value, when no
            // row has this order number.
            String whereClause = COLUMN_ORDER_NO+ " = ?";
            String[] whereArgs = new String[] {orderNo};
            cursor = db.query(TABLE_PROFILE_INFO,
                    null /* columns */, whereClause,
                    whereArgs /* selectionArgs */,
                    null /* groupBy */,
                    null /* having */, null /* orderBy */);
        } catch (Exception e) {
            LogUtil.e(TAG, "getIccidByOrderNo error: " + e.getMessage());
        }
        ProfileInfo profileInfo = Iterables
                .getOnlyElement(readAllProfiles(cursor), null);
        if (profileInfo == null) return "";
        return profileInfo.getIccid();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.i(TAG, "onCreate()");
        // Runs only when no database exists yet and creates the current schema directly, so none
        // of the onUpgrade steps apply to a fresh database.
        db.execSQL(createTableSql);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, "onDowngrade()");
        // Any newer schema found on disk is handled by dropping the table with all its rows and
        // starting over.
        db.execSQL(dropTableSql);
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG,
                String.format("onUpgrade() %s -> %s", oldVersion, newVersion));
        // Tables from version 1 or earlier are rebuilt empty instead of migrated.
        if (oldVersion <= 1) {
            db.execSQL(dropTableSql);
            db.execSQL(createTableSql);
            // Abort upgrade, nothing else to do.
            return;
        }

        // Add RAT column in table
        if (oldVersion <= 2) {
            db.execSQL(buildAddColumnSql(COLUMN_RAT, "INTEGER"));
        }

        // These checks are cumulative rather than else-if. Starting from version 3, for example,
        // the steps that add the order id column, the version 5 columns and the display name
        // column all run in that order.
        if (oldVersion <= 3) {
            db.execSQL(buildAddColumnSql(COLUMN_PILOT_ASSOCIATED_ORDER_ID, "INTEGER"));
        }
        if (oldVersion <= 4) {
            db.execSQL(buildAddColumnSql(COLUMN_SINGNATURE, "VARCHAR"));
            db.execSQL(buildAddColumnSql(COLUMN_PKG_NAME, "VARCHAR"));
            db.execSQL(buildAddColumnSql(COLUMN_DP_ADDRESS, "VARCHAR"));
            db.execSQL(buildAddColumnSql(COLUMN_MATCHING_ID, "VARCHAR"));
            db.execSQL(buildAddColumnSql(COLUMN_BIZ_TYPE, "INTEGER"));
            db.execSQL(buildAddColumnSql(COLUMN_ORDER_NO, "VARCHAR"));
            // Must run after the columns above exist, because it writes signature and package name
            // into them. It also converts the four numeric columns of existing rows to encrypted
            // form.
            fillLegacyFields(db);
        }
        if (oldVersion <= 5) {
            db.execSQL(buildAddColumnSql(COLUMN_SIM_DISPLAY_NAME, "VARCHAR"));
        }

    }

    /**
     * Decrypts all given strings in one key store call and parses each result as a decimal long,
     * keeping their order. Returns null if there is no context or decryption yields null.
     * Long.parseLong throws NumberFormatException for a null or non-numeric entry.
     */
    public final long[] parseLongValues(String... args) {
        if (appContext == null) {
            return null;
        }
        KeyInfoProvider keyStore = KeyInfoProvider.getInstance(appContext);
        String[] results = keyStore.decrypt(args);
        if (results == null) {
            return null;
        }
        long[] longValues = new long[results.length];
        for (int i = 0; i < results.length; i++) {
            longValues[i] = Long.parseLong(results[i]);
        }
        return longValues;
    }

    /**
     * Turns each value into its decimal string, with null becoming "0", then encrypts the whole
     * array in one call. Example: (null, 1024L) is encrypted from ["0", "1024"].
     */
    public final String[] encodeLongValues(Long... values) {
        if (appContext == null) {
            return null;
        }
        String[] stringValues = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            Long value = values[i];
            if (value == null) {
                stringValues[i] = String.valueOf(0);
            } else {
                stringValues[i] = String.valueOf(value);
            }
        }
        KeyInfoProvider keyStore = KeyInfoProvider.getInstance(appContext);
        return keyStore.encrypt(stringValues);
    }

    /**
     * When every filter value is empty the clause is empty and no delete runs, so result stays -1
     * and false is returned; an empty clause passed to delete would remove all rows. A filter that
     * matches zero rows still returns true.
     */
    public boolean deleteWhere(ProfileQuery query) {
        int result = -1;
        Map<String, String> queryMap = buildQueryFilter(query);
        List<String> args = new ArrayList<>();
        String whereClause = buildSelection(queryMap, args);
        if (!whereClause.isEmpty()) {
            result = getWritableDatabase().delete(TABLE_PROFILE_INFO,
                    whereClause, args.toArray(new String[0]));
        }
        LogUtil.d(TAG, "SQLiteDatabase.delete() returns " + result);
        return result >= 0;
    }

    /**
     * Joins one "column = ?" per non-empty map value with AND and appends that value to args, so
     * placeholders and arguments stay aligned although HashMap order is arbitrary. Example:
     * {iccid: "A", package_name: ""} gives "iccid = ?" with args ["A"]. A map with only empty
     * values gives an empty string.
     */
    private String buildSelection(Map<String, String> queryMap, List<String> args) {
        StringBuilder selection = new StringBuilder();
        for (Map.Entry<String, String> entry : queryMap.entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append(entry.getKey()).append(" = ?");
            args.add(entry.getValue());
        }
        return selection.toString();
    }

    /**
     * Reads rows from the cursor's first position onward and always closes a non-null cursor. Any
     * exception, including a null cursor or a row that fails to decode, stops the loop and returns
     * the rows read so far.
     */
    public final List<ProfileInfo> readAllProfiles(Cursor cursor) {
        List<ProfileInfo> profileInfo = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    ProfileInfo info = readProfileInfo(cursor);
                    if (info != null) {
                        profileInfo.add(info);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "findAllProfileInfo: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return profileInfo;
    }

    /**
     * A non-empty ICCID takes precedence, and the activation code is then ignored. Without one, a
     * non-null activation code adds its SM-DP address and matching ID. Signature and package name
     * are always put in, and buildSelection later drops any that are empty.
     */
    public final Map<String, String> buildQueryFilter(ProfileQuery query) {
        Map<String, String> params = new HashMap<>();
        ActivationCode code = query.getActivationCode();
        String iccid = query.getIccid();

        if (!TextUtils.isEmpty(iccid)) {
            params.put(COLUMN_ICCID, iccid);
        } else {
            if ( code != null) {
                params.put(COLUMN_DP_ADDRESS, code.getSmdpAddress());
                params.put(COLUMN_MATCHING_ID, code.getMatchingId());
            }
        }
        params.put(COLUMN_SINGNATURE, query.getSignature());
        params.put(COLUMN_PKG_NAME, query.getPackageName());
        return params;
    }

    /**
     * Returns the number of rows changed, which is 0 or 1 because iccid is the primary key.
     */
    public final int updateByIccid(SQLiteDatabase db, String iccid, ContentValues valus) {
        return db.update(TABLE_PROFILE_INFO, valus,
                COLUMN_ICCID + " = ?",
                new String[]{iccid});
    }


    /**
     * Reads the numeric columns with getLong and encrypts them. It also sets a fixed legacy
     * package name and that package's signature hash, then writes each row back by ICCID.
     */
    public final void fillLegacyFields(SQLiteDatabase db) {
        // Updates are collected first and applied only after the cursor is closed, so rows are not
        // rewritten while they are still being read.
        Map<String, ContentValues> values = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_PROFILE_INFO,
                    new String[]{COLUMN_ICCID,
                                COLUMN_SINGNATURE,
                                COLUMN_PKG_NAME,
                                COLUMN_EXPIRATION_TIME,
                                COLUMN_QUOTA,
                                COLUMN_USAGE,
                                COLUMN_START_TIME,
                        },
                    null, null, null, null,  null);
            if (cursor.moveToFirst()) {
                PackageUtil packageUtil = new PackageUtil(appContext);
                do {
                    String iccid = cursor.getString(cursor.getColumnIndex(COLUMN_ICCID));
                    // Read as plain numbers; a NULL comes back as 0.
                    long expire = cursor.getLong(cursor.getColumnIndex(COLUMN_EXPIRATION_TIME));
                    long quotaInBytes = cursor.getLong(cursor.getColumnIndex(COLUMN_QUOTA));
                    long used = cursor.getLong(cursor.getColumnIndex(COLUMN_USAGE));
                    long startInMills = cursor.getLong(cursor.getColumnIndex(COLUMN_START_TIME));
                    String oldPkg = "com.torleren.roaming";
                    ContentValues cv = new ContentValues();
                    String[] encodeValus = encodeLongValues(expire, quotaInBytes, used, startInMills);
                    cv.put(COLUMN_SINGNATURE,packageUtil.computeSignatureHash(oldPkg));
                    cv.put(COLUMN_PKG_NAME, oldPkg);
                    cv.put(COLUMN_EXPIRATION_TIME, encodeValus[0]);
                    cv.put(COLUMN_QUOTA, encodeValus[1]);
                    cv.put(COLUMN_USAGE, encodeValus[2]);
                    cv.put(COLUMN_START_TIME, encodeValus[3]);
                    values.put(iccid, cv);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure while reading keeps the rows collected before it, and those are still
            // updated below.
            Log.e(TAG, "findDeviceInfo error: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Iterator iccids = values.keySet().iterator();
        while (iccids.hasNext()) {
            String iccid = (String) iccids.next();
            ContentValues cv = values.get(iccid);
            if (cv == null) continue;
            updateByIccid(db, iccid, cv);
        }
    }

}
