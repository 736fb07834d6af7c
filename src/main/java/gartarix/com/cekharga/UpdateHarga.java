/*
 * Edits an existing item's name and prices, reusing the tambah_barang layout with the button
 * relabelled "Update". After a scan, onActivityResult asks DBAdapter for the count of that code.
 * When the count is "0" it offers to jump to TambahBarang. When it is "1" it reads the stored row
 * straight from the DBHarga database to prefill the other four fields. The button requires only a
 * barcode and hands all five values to UpdateHargaBarang; back returns to MenuUtama.
 */
package gartarix.com.cekharga;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class UpdateHarga extends Activity{
    /**
     * This database handle is opened and closed inside onActivityResult for the prefill query
     * only; saving goes through DBAdapter.
     */
    SQLiteDatabase dba;

    LinearLayout simpan;
    TextView tx_simpan;
    EditText barcode, nama_barang, harga_beli, harga_jual_ecer, harga_jual_kulak;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same layout as TambahBarang, so the same view ids are found here; only
        // txt_simpan is relabelled.
        setContentView(R.layout.tambah_barang);

        barcode = findViewById(R.id.barcode);
        nama_barang = findViewById(R.id.nama_barang);
        harga_beli = findViewById(R.id.harga_beli);
        harga_jual_ecer = findViewById(R.id.harga_jual_ecer);
        harga_jual_kulak = findViewById(R.id.harga_jual_kulak);
        simpan = findViewById(R.id.simpan);
        tx_simpan = findViewById(R.id.txt_simpan);
        tx_simpan.setText("Update");

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the barcode is required here. Empty name or price fields are passed to
                // updateHarga unchanged, as empty strings.
                if (barcode.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Silahkan Scan Barang", Toast.LENGTH_SHORT).show();
                }
                else {
                    UpdateHargaBarang(barcode.getText().toString(), nama_barang.getText().toString(), harga_beli.getText().toString(), harga_jual_ecer.getText().toString(), harga_jual_kulak.getText().toString() );
                }

            }
        });

        barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same scan intent and request code as in TambahBarang; a missing scanner app
                // gives a toast.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                try {
                    startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Aplikasi Scanner Tidak Ada", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        if(requestCode == 0){
            if(resultCode == RESULT_OK){
                String contents = intent.getStringExtra("SCAN_RESULT");
                barcode.setText(contents);

                //Check duplicate record
                DBAdapter dbs = new DBAdapter(this);
                dbs.open();
                String data = dbs.getTotalData(barcode.getText().toString());
                dbs.close();

                // "0" means the code is unknown and "1" means one row exists. Any other count
                // matches neither branch and leaves the other fields as they were.
                if (data.equals("0")){
                    perhatian("Barang Tidak Ada", "Apakah Ingin Menambahkan Barang Ini?");
                } else if (data.equals("1")){
                    try {
                        // Opens the database by name rather than through DBAdapter so the row can
                        // be read with a raw query. CREATE_IF_NECESSARY creates an empty database
                        // if none exists.
                        dba = openOrCreateDatabase("DBHarga", SQLiteDatabase.CREATE_IF_NECESSARY, null);
                    } catch (SQLException e) {
                        Log.d("Error", "Error while Opening Database");
                        e.printStackTrace();
                    }

                    // The ? placeholder binds the scanned text as a value, so characters in it are
                    // not read as SQL.
                    Cursor c=dba.rawQuery("SELECT * FROM tb_harga WHERE barcode = ?", new String[] { barcode.getText().toString() });
                    try {
                        c.moveToFirst();
                        while(c.isAfterLast() == false)
                        {

                            // Columns are read by position, 2 through 5, so this depends on the
                            // column order of tb_harga. If more than one row matches, the loop
                            // leaves the last row's values in the fields.
                            nama_barang.setText(c.getString(2));
                            harga_beli.setText(c.getString(3));
                            harga_jual_ecer.setText(c.getString(4));
                            harga_jual_kulak.setText(c.getString(5));

                            c.moveToNext();
                        }
                        c.close();

                    } catch (Exception e) {
                        // Cursor errors are only logged. The database is still closed below, and
                        // the fields keep whatever was set before the failure.
                        Log.d("Error", "error in cursor");
                        e.printStackTrace();
                    }

                    dba.close();


                }
            }
        }
    }

    /**
     * "Ya" moves to TambahBarang so the unknown code can be added. "Tidak" clears the barcode, so
     * the button refuses to save until a new scan.
     */
    public void perhatian(String judul, String message){
        AlertDialog.Builder alert =
                new AlertDialog.Builder(UpdateHarga.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(judul).setMessage(message)
                        .setPositiveButton("Ya",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        startActivity(new Intent(UpdateHarga.this, TambahBarang.class));
                                        finish();
                                    }
                                })
                        .setNegativeButton("Tidak",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        barcode.setText("");
                                    } }); alert.show();
    }

    /**
     * Writes the form values for the item keyed by kode, then clears the form. When no row has that
     * code, or the update fails, the error is shown and the form is kept.
     */
    public void UpdateHargaBarang(String kode, String nama, String hargabeli, String harga_jualecer, String harga_jualkulak){

        DBAdapter entry = new DBAdapter(this);
        try
        {
            entry.open();
            // A return of 0 from updateHarga is treated as no matching row and raised as an
            // SQLException. The catch shows it and returns before the form is cleared, and finally
            // still closes the adapter.
            if (entry.updateHarga(kode, nama, hargabeli, harga_jualecer, harga_jualkulak) == 0)
                throw new SQLException("Barang Tidak Ada");

        }
        catch (Exception x)
        {
            Toast.makeText(UpdateHarga.this, x.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        finally
        {
            entry.close();
        }

        Toast.makeText(UpdateHarga.this, "Barang Telah Di Update", Toast.LENGTH_SHORT).show();
        barcode.setText("");
        nama_barang.setText("");
        harga_beli.setText("");
        harga_jual_ecer.setText("");
        harga_jual_kulak.setText("");
    }

    @Override
    public void onBackPressed() {
        // Back starts MenuUtama and finishes this screen, as in TambahBarang.
        startActivity(new Intent(UpdateHarga.this, MenuUtama.class));
        finish();
    }
}
