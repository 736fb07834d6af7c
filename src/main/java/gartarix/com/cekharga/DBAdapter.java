/*
 * Stores item prices keyed by barcode in one SQLite table. The column names are public constants
 * so that other classes can read rows by name. A DBAdapter is built with a Context and must be
 * opened before any query or write, because only open() sets the database handle; it is closed
 * afterwards. Callers here open and close a fresh adapter around each call. Counts come back as
 * decimal strings, which callers compare with "0".
 */
package gartarix.com.cekharga;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {
	
	public static final String KEY_ID = "_id";
	public static final String KEY_BARCODE = "barcode";
	public static final String KEY_NAMA_BARANG = "nama_barang";
	public static final String KEY_HARGA_BELI = "harga_beli";
	public static final String KEY_HARGA_JUAL_ECER = "harga_jual_ecer";
	public static final String KEY_HARGA_JUAL_KULAK = "Harga_jual_kulak";
	
	private static final String DATABASE_NAME = "DBHarga";
	private static final String DATABASE_TABLE_HARGA = "tb_harga";
	/**
	 * Passed to SQLiteOpenHelper, which runs onCreate on first open and onUpgrade when the stored
	 * database has a lower version.
	 */
	private static final int DATABASE_VERSION = 1;

	private DatabaseHelper dbHelper;
	private final Context myContext;
	private SQLiteDatabase myDb ;
	
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// This column order fixes the cursor indices 1 to 5 that ExportImport.exportDatabase
			// reads. The barcode column has no UNIQUE constraint, so keeping barcodes unique
			// depends on callers checking first.
			db.execSQL("CREATE TABLE " + DATABASE_TABLE_HARGA + " ("
						+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ KEY_BARCODE + " TEXT NOT NULL, " 
						+ KEY_NAMA_BARANG + " TEXT NOT NULL, "
						+ KEY_HARGA_BELI + " TEXT NOT NULL, "
						+ KEY_HARGA_JUAL_ECER + " TEXT NOT NULL, "
						+ KEY_HARGA_JUAL_KULAK + " TEXT NOT NULL);"
					);
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			db.execSQL("DROP TABLE IF EXIST " + DATABASE_TABLE_HARGA);
			onCreate(db);
		}
	}
	public DBAdapter (Context ctx){
		this.myContext = ctx;
	}
	/**
	 * Returns this so that construction and opening can be chained; getWritableDatabase creates
	 * the table on first use.
	 */
	public DBAdapter open() throws SQLException{
		dbHelper = new DatabaseHelper(myContext);
		myDb = dbHelper.getWritableDatabase();
		return this;
	}
	public void close(){
		dbHelper.close();
	}
	/**
	 * Inserts without checking the barcode, so duplicate rows are possible. Returns the new row
	 * id, or -1 if SQLite rejects the row.
	 */
	public long masukkanHarga (String Barcode, String namaBarang, String hargaBeli, String hargaJualEcer, String hargaJualKulak){
		ContentValues cv = new ContentValues();
		
		cv.put(KEY_BARCODE, Barcode);
		cv.put(KEY_NAMA_BARANG, namaBarang);
		cv.put(KEY_HARGA_BELI, hargaBeli);
		cv.put(KEY_HARGA_JUAL_ECER, hargaJualEcer);
		cv.put(KEY_HARGA_JUAL_KULAK, hargaJualKulak);		
		
		return myDb.insert(DATABASE_TABLE_HARGA, null, cv);
	}
	
	public long updateHarga (String Barcode, String namaBarang, String hargaBeli, String hargaJualEcer, String hargaJualKulak){
		ContentValues cv = new ContentValues();
		
		cv.put(KEY_BARCODE, Barcode);
		cv.put(KEY_NAMA_BARANG, namaBarang);
		cv.put(KEY_HARGA_BELI, hargaBeli);
		cv.put(KEY_HARGA_JUAL_ECER, hargaJualEcer);
		cv.put(KEY_HARGA_JUAL_KULAK, hargaJualKulak);		
		
		// Matches every row with this barcode and returns how many changed, 0 when none match. The
		// barcode column is also rewritten with the same value.
		return myDb.update(DATABASE_TABLE_HARGA, cv, KEY_BARCODE + " = ?", new String[] {Barcode});
	}
	
	public String getTotalData(String kode) {
		String[] columns = new String[] {KEY_ID, KEY_BARCODE, KEY_NAMA_BARANG, KEY_HARGA_BELI, KEY_HARGA_JUAL_ECER, KEY_HARGA_JUAL_KULAK};
		Cursor c = myDb.query(DATABASE_TABLE_HARGA, columns, KEY_BARCODE + " = ?", new String[] {kode}, null, null, null);
		// Only the row count is used; for example, two rows with barcode "899" give "2".
		String result = Integer.toString(c.getCount());
		c.close();
		return result;
	}
	public String getTotalDatainDB() {
		String[] columns = new String[] {KEY_ID, KEY_BARCODE, KEY_NAMA_BARANG, KEY_HARGA_BELI, KEY_HARGA_JUAL_ECER, KEY_HARGA_JUAL_KULAK};
		Cursor c = myDb.query(DATABASE_TABLE_HARGA, columns, null, null, null, null, null);
		String result = Integer.toString(c.getCount());
		c.close();
		return result;
	}
}
