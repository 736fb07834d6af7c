/*
 * Main menu screen. Four image views share this activity as their click listener, and onClick
 * starts the screen that matches the tapped view's id. It then finishes the menu so that it is not
 * left underneath; ExportImport's Back handler starts the menu again.
 */
package gartarix.com.cekharga;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class MenuUtama extends Activity implements View.OnClickListener {
	ImageView add,update,view,export;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_utama);
		
		add = findViewById(R.id.add);
		view = findViewById(R.id.view);
		update = findViewById(R.id.update);
		export = findViewById(R.id.img_export_import);
		
		add.setOnClickListener(this);
		view.setOnClickListener(this);
		update.setOnClickListener(this);
		export.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// A view id that is not listed here does nothing.
		switch (v.getId()) {
		case R.id.add:
			startActivity(new Intent(this, TambahBarang.class));
			finish();
			break;
		case R.id.view:
			startActivity(new Intent(this, LihatHarga.class));
			finish();
			break;
		case R.id.update:
			startActivity(new Intent(this, UpdateHarga.class));
			finish();
			break;
		case R.id.img_export_import:
			startActivity(new Intent(this, ExportImport.class));
			finish();
			break;
		}		
	}
}
