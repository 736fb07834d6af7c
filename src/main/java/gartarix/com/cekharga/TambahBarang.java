/*
 * Collects a new item's barcode, name and three prices in a form and saves them through DBAdapter.
 * Tapping the barcode field launches an external scanner with request code 0. onActivityResult
 * then fills the field and asks DBAdapter for the count of that code, offering to open LihatHarga
 * when the answer is "1". Tapping simpan checks the five fields in order and calls MasukkanHarga
 * only when none is empty. Back goes to MenuUtama and finishes this activity.
 */
package gartarix.com.cekharga;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class TambahBarang extends Activity {

    /**
     * barcode is both a form field and the scan trigger: its click listener starts the scanner,
     * and the scan result is written into it.
     */
    EditText barcode, nama_barang, harga_beli, harga_jual_ecer, harga_jual_kulak;
    LinearLayout simpan;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tambah_barang);

        barcode = findViewById(R.id.barcode);
        nama_barang = findViewById(R.id.nama_barang);
        harga_beli = findViewById(R.id.harga_beli);
        harga_jual_ecer = findViewById(R.id.harga_jual_ecer);
        harga_jual_kulak = findViewById(R.id.harga_jual_kulak);
        simpan = findViewById(R.id.simpan);


        barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This action string is the scan intent of the ZXing barcode scanner app. When no
                // installed app handles it, startActivityForResult throws
                // ActivityNotFoundException and a toast is shown instead.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                try {
                    // Request code 0 is the value onActivityResult checks to recognise the reply
                    // to this scan.
                    startActivityForResult(intent, 0);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "Aplikasi Scanner Tidak Ada", Toast.LENGTH_SHORT).show();
                }
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                    // The checks run in field order and stop at the first empty one, so each tap
                    // shows at most one toast. For example, an empty name together with an empty
                    // price reports only the name. Text made only of spaces counts as filled.
                    if (barcode.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Silahkan Scan Barang", Toast.LENGTH_SHORT).show();
                    }
                    else if (nama_barang.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Silahkan Masukkan Nama Barang", Toast.LENGTH_SHORT).show();
                    }
                    else if (harga_beli.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Silahkan Masukkan Harga Beli Barang", Toast.LENGTH_SHORT).show();
                    }
                    else if (harga_jual_ecer.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Silahkan Masukkan Harga Jual Ecer Barang", Toast.LENGTH_SHORT).show();
                    }
                    else if (harga_jual_kulak.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Silahkan Masukkan Harga Jual Kulak Barang", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The raw text is passed on with no numeric parsing, so the prices reach
                        // the adapter as strings.
                        MasukkanHarga(barcode.getText().toString(), nama_barang.getText().toString(), harga_beli.getText().toString(), harga_jual_ecer.getText().toString(), harga_jual_kulak.getText().toString());
                    }

            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        // Only the scan request (code 0) that ends with RESULT_OK is handled; a cancelled scan
        // leaves the barcode field unchanged.
        if(requestCode == 0){
            if(resultCode == RESULT_OK){
                String contents = intent.getStringExtra("SCAN_RESULT");
                barcode.setText(contents);

                //Check duplicate record
                DBAdapter dbs = new DBAdapter(this);
                dbs.open();
                // The count comes back as a string, so it is compared with "1". Any other value,
                // including "0", leaves the form open for entry.
                String data = dbs.getTotalData(barcode.getText().toString());
                dbs.close();


                if (data.equals("1")){
                    // Offers to switch to the viewing screen instead of saving a second row with
                    // the same code.
                    perhatian("Barang Sudah Ada", "Apakah Ingin Melihat Barang Ini?");
                }

            }
        }
    }

    /**
     * Inserts one item, then clears every field so the next item starts from an empty form. A failed
     * insert shows the error and keeps the fields.
     */
    public void MasukkanHarga(String kode, String nama, String hargabeli, String harga_jualecer, String harga_jualkulak)
    {

        // The adapter is opened inside the try, so the finally block closes it on both the success
        // and the failure path.
        DBAdapter entry = new DBAdapter(this);
        try
        {
            entry.open();
            // A -1 return becomes an SQLException so the same catch block shows it. The return in
            // that catch skips the success toast and the field clearing, while finally still
            // closes the adapter.
            if (entry.masukkanHarga(kode, nama, hargabeli, harga_jualecer, harga_jualkulak) == -1)
                throw new SQLException("Barang Gagal Disimpan");

        }
        catch (Exception x)
        {
            Toast.makeText(TambahBarang.this, x.toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        finally
        {
            entry.close();
        }

        Toast.makeText(TambahBarang.this, "Barang Tersimpan", Toast.LENGTH_SHORT).show();
        barcode.setText("");
        nama_barang.setText("");
        harga_beli.setText("");
        harga_jual_ecer.setText("");
        harga_jual_kulak.setText("");
    }

    /**
     * "Ya" opens LihatHarga and finishes this activity. "Tidak" only dismisses the dialog and
     * leaves the scanned barcode in the field.
     */
    public void perhatian(String judul, String message){
        AlertDialog.Builder alert =
                new AlertDialog.Builder(TambahBarang.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(judul).setMessage(message)
                        .setPositiveButton("Ya",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        startActivity(new Intent(TambahBarang.this, LihatHarga.class));
                                        finish();
                                    }
                                })
                        .setNegativeButton("Tidak",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {

                                    } }); alert.show();
    }

    @Override
    public void onBackPressed() {
        // Back starts MenuUtama and finishes this form.
        startActivity(new Intent(TambahBarang.this, MenuUtama.class));
        finish();
    }
}
