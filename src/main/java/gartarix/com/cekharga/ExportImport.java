/*
 * Moves price data between the database and a CSV file named DataCekHarga.csv in the public
 * Downloads folder. Export first counts rows through DBAdapter, then asks for confirmation in
 * popup, and on Ok writes one line per row in exportDatabase, quoting fields with kolom. Import
 * reads the same file line by line, then splits and unquotes the fields in the same order. It
 * inserts each line whose barcode has no row yet through MasukkanData. Both run on the UI thread
 * inside click handlers.
 */
package gartarix.com.cekharga;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class ExportImport extends Activity {
	SQLiteDatabase dba;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_import);
		
		Button export = findViewById(R.id.bt_export);
		Button imports = findViewById(R.id.bt_import);
		
		export.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DBAdapter dbs = new DBAdapter(ExportImport.this);
				dbs.open();
				String data = dbs.getTotalDatainDB();
				dbs.close();
				// An empty table skips the dialog, so no empty file is written.
				if(data.equals("0")){
					Toast.makeText(getApplicationContext(), "Maaf, Tidak ada Data", Toast.LENGTH_SHORT).show();
				}else{
				popup("Export Data","Data Akan Disimpan di Folder Downloads. Lanjutkan?");
				}
			}
		});
		imports.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				importFiles();
			}
		});

	}
	/**
	 * Each line opens its own adapter twice, once to count the barcode and once inside
	 * MasukkanData. The count therefore sees rows inserted from earlier lines of the same file, so
	 * a barcode repeated in the file is inserted once.
	 */
	public void importFiles(){
		File exportDirs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File file = new File(exportDirs, "DataCekHarga.csv");
		if(file.exists()){			
			try {
				FileInputStream fileInputStream = new FileInputStream(file);
				BufferedReader reader = new BufferedReader(
				        new InputStreamReader(fileInputStream));
				String line;
				// Import reads fields 0 to 4 in the same order export writes them. Any field after
				// the fifth is ignored, and a line with fewer fields is skipped. Commas inside quotes
				// do not split, and the quotes that kolom() adds are removed.
				while ((line= reader.readLine())!= null) {
					 // The lookahead allows a split only where an even number of quotes remain to
					 // the end of the line. For 123,"Gula, 1kg",5000,6000,5500 the comma after 123
					 // has two quotes after it and splits, while the comma after Gula has one and
					 // does not, which gives five fields. The limit -1 keeps trailing empty
					 // fields, so a line ending in a comma still counts them.
					 String[] rowData = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
					 if (rowData.length < 5) continue;
					 for (int i = 0; i < rowData.length; i++)
						 if (rowData[i].length() > 1 && rowData[i].startsWith("\"") && rowData[i].endsWith("\""))
							 rowData[i] = rowData[i].substring(1, rowData[i].length() - 1).replace("\"\"", "\"");
					 DBAdapter dbs = new DBAdapter(ExportImport.this);
					 dbs.open();
					 String data = dbs.getTotalData(rowData[0]);
					 dbs.close();
					 // only barcodes not yet in the database are inserted
					 if(data.equals("0")){
						 MasukkanData(rowData[0], rowData[1], rowData[2], rowData[3], rowData[4]);						 
					 }else if(data.equals("1")){
						 
					 }
					 
				}  
				reader.close();
			}catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Import Gagal", Toast.LENGTH_SHORT).show();
				return;
			}
			// Shown only when the whole file was read.
			Toast.makeText(getApplicationContext(), "Data Telah Di Import", Toast.LENGTH_SHORT).show();
		}
		else{
			// When the file is missing, this dialog appears instead, and its Ok button only
			// reports the failure.
			new AlertDialog.Builder(this)
	        .setIcon(R.drawable.ic_launcher)
	        .setTitle("File Tidak Ada")
	        .setMessage("Copy dan Letakkan file -DataCekHarga.csv- di Folder Download.")
	        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {

	                Toast.makeText(getApplicationContext(), "Import Gagal", Toast.LENGTH_SHORT).show();
	            }
	        })
	        .show();
		}		
	}
	/**
	 * An exception becomes a toast, so the import loop continues with the next line.
	 */
	public void MasukkanData(String kode, String namaBarang, String hargaBeli, String hargaJualEcer, String hargaJualKulak){
		try{
			 
			 DBAdapter entry = new DBAdapter(ExportImport.this);
			 entry.open();
			 entry.masukkanHarga(kode, namaBarang, hargaBeli, hargaJualEcer, hargaJualKulak);
			 entry.close();
		}catch(Exception x){
			Toast.makeText(ExportImport.this, x.toString(), Toast.LENGTH_SHORT).show();
		}
	}	
	/**
	 * Returns true only when storage is mounted and the write completed. popup() shows "Export
	 * Gagal" for false.
	 */
	public boolean exportDatabase(){
		 String state = Environment.getExternalStorageState();
		  if (Environment.MEDIA_MOUNTED.equals(state)){
		   //We use the Download directory for saving our .csv file.
		   File exportDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		   PrintWriter printWriter =null;
		   if (!exportDir.exists()){
		    exportDir.mkdirs();
		   }
		   try{
		       // Opens the file by the same name that DBAdapter uses, so this reads the table that
		       // DBAdapter writes.
		       dba = openOrCreateDatabase("DBHarga",SQLiteDatabase.CREATE_IF_NECESSARY,null);
		   }
		   catch (SQLException e){
		       Log.d("Error","Error while Opening Database");
		       e.printStackTrace();
		   }
		   Cursor c = dba.rawQuery("SELECT * FROM tb_harga", null);
		 try{
		   //file path
		   File file = new File(exportDir, "DataCekHarga.csv");
		   // If the file already exists, FileWriter truncates it, so each export replaces the
		   // previous file rather than appending to it.
		   file.createNewFile();
		   printWriter = new PrintWriter(new FileWriter(file));
		   // On an empty cursor, moveToFirst leaves isAfterLast true, so no line is written.
		   c.moveToFirst();
		   while(!c.isAfterLast())
		   {
            // Cursor indices 1 to 5 follow the column order in DBAdapter's CREATE TABLE. Index 0,
            // the generated id, is left out, so imported rows get new ids.
            String data = kolom(c.getString(1))+","+kolom(c.getString(2))+","+kolom(c.getString(3))+","+kolom(c.getString(4))+","+kolom(c.getString(5));
		    printWriter.println(data);
		    c.moveToNext();
		   }
		 }catch (Exception exc)
		  {
		   return false;
		  }
		 finally{
		      // Runs on success and on the caught failure alike, so the writer, cursor and
		      // database are closed before either return.
		      if(printWriter!=null) printWriter.close();  
		      c.close();
		      dba.close();
		     }
		 return true;
		  }
		 return false;  
		}
	/**
	 * Quotes a field that holds a comma or a quote, as spreadsheets do, so importFiles reads it
	 * back whole.
	 */
	private static String kolom(String nilai) {
		// For Gula "A" the result is "Gula ""A""", and a plain 5000 passes through unchanged.
		return nilai.contains(",") || nilai.contains("\"") ? "\"" + nilai.replace("\"", "\"\"") + "\"" : nilai;
	}
	
	/**
	 * Title and message vary, but Ok always runs exportDatabase, and Cancel only shows a toast.
	 */
	public void popup(String title, String pesan){
		AlertDialog.Builder alert = new AlertDialog.Builder(this)
		.setIcon(R.drawable.ic_launcher)
		.setTitle(title)
		.setMessage(pesan)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	if (!exportDatabase())
            		Toast.makeText(getApplicationContext(), "Export Gagal", Toast.LENGTH_SHORT).show();
            }
        })
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                Toast.makeText(getApplicationContext(), "Cancel", Toast.LENGTH_SHORT).show();
            }
        })
       ;
		alert.show();
	}
	public void openFolder(){
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
		Uri uri = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());  

		intent.setDataAndType(uri, "text/csv");  
		startActivity(Intent.createChooser(intent, "Open folder")); 
	}
	 @Override
		public void onBackPressed() {
			startActivity(new Intent(this, MenuUtama.class));
			finish();
		}
}
