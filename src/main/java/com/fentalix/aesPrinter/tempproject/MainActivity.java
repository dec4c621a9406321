/*
 * Drives a Bluetooth or WiFi receipt printer from one screen. It decodes two JSON string maps and
 * a '#'-separated template from the launching Intent, then lets the user pair and connect a
 * Bluetooth printer through AEMScrybeDevice or open a WiFi socket through MyClient. Text, barcode,
 * QR, image and bill requests go to whichever link is active, chosen by wifiConnection: 0 sends
 * through m_AemPrinter, 1 writes to socketConnection and printOut, which only the onSuccess
 * callback fills. Card-reader callbacks put scanned stripe and RF data into the text fields, and
 * the stored stripe data can be decoded later.
 */
package com.fentalix.aesPrinter.tempproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.fentalix.DvvnlVTS.R;
import com.fentalix.aesPrinter.api.FileDialog;
import com.fentalix.aesPrinter.api.SaveImage;
import com.fentalix.printer.util.DateUtil;
import com.fentalix.printer.util.NumberToWordsConverter;
import com.fentalix.printer.util.Printer;
import com.fentalix.printer.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The activity is the callback target for the card reader (onScanMSR, onScanRFD, onScanPacket),
 * and it is handed to MyClient as the receiver of onSuccess and onError.
 */
public class MainActivity extends Activity implements IAemCardScanner,
		IAemScrybe {

	/**
	 * Shared input field: it holds the IP to connect to and the payload for text, barcode and QR
	 * printing, and it is overwritten by the scan callbacks and by onSuccess.
	 */
	EditText editText;
	EditText rfdEditText;

	int effectivePrintWidth = 48;
	Button btnConnWifi;
	Button btnSetPrnType;
	Button btnPrint;
	Button btnRasterImg;
	CardReader m_cardReader = null;
	AEMPrinter m_AemPrinter = null;
	/**
	 * Toggled between 32 and 48 by onSetPrinterType; apart from that toggle it is read only for
	 * the message shown in onPrintBill.
	 */
	int glbPrinterWidth = 32;
	int wifiConnection = 0;// 0 for BT, 1 for wifi
	/**
	 * Set in onClickWifi and cleared by disconnectWifi; the WiFi barcode and raster-file paths
	 * check it for null before sending.
	 */
	MyClient mcl = null;
	/**
	 * Set only in onSuccess and closed and nulled by closeWifiSocket; it carries the text part of
	 * every WiFi print.
	 */
	private PrintWriter printOut;
	/**
	 * The last magnetic-stripe buffer from onScanMSR, kept with its track type for
	 * onDecodeCreditData; it is empty until a card is swiped.
	 */
	String creditData;
	CardReader.CARD_TRACK cardTrackType;
	CardReader.MSRCardData creditDetails;
	private String txtIP = "";
	private Socket socketConnection;
	/**
	 * Rows for the printed bill, decoded from the "list" extra; printDemoContent prints one
	 * justified line per entry.
	 */
	private Map<String, String> mLinkedHashMap1;
	/**
	 * Lookup table from the "listID" extra; printDemoContent uses it to resolve footer field names
	 * to values.
	 */
	private Map<String, String> mLinkedHashMap2;
	/**
	 * Raw header and footer template from the "print" extra, parsed by printDemoContent.
	 */
	String print_data;
	/**
	 * Paired printer names; starts empty, so the context menu has no entries until
	 * onShowPairedPrinters refills this list.
	 */
	ArrayList<String> printerList;
	/**
	 * 
	 * This is AEM Scrybe Device
	 */
	AEMScrybeDevice m_AemScrybeDevice;
	/**
	 * Builds the byte arrays for barcode, image and text-as-image prints that are written to the
	 * WiFi socket.
	 */
	AEMWifiPrinter aemWifi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aes_printer);

		String str = getIntent().getStringExtra("list");
		String str1 = getIntent().getStringExtra("listID");
		print_data = getIntent().getStringExtra("print");
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic type, so Gson builds LinkedHashMaps
		// that keep the JSON key order, which is the order the bill rows print in.
		Type type = new TypeToken<LinkedHashMap<String, String>>() {
		}.getType();

		mLinkedHashMap1 = gson.fromJson(str, type);
		mLinkedHashMap2 = gson.fromJson(str1, type);
		printerList = new ArrayList<String>();
		// Starting with an empty string lets onDecodeCreditData's length check reject a decode
		// before any swipe.
		creditData = new String();
		editText = (EditText) findViewById(R.id.edittext);
		rfdEditText = (EditText) findViewById(R.id.RFid);
		btnConnWifi = (Button) findViewById(R.id.connectWifi);
		btnConnWifi.setText("Connect WiFi");
		btnSetPrnType = (Button) findViewById(R.id.printerType);
		btnSetPrnType.setText("Set 3 Inch Printer");
		btnPrint = (Button) findViewById(R.id.print);
		btnPrint.setText("Print");
		btnRasterImg = (Button) findViewById(R.id.printRasterImage);

		/*
		 * Initialize and create AEM Scrybe Device
		 */
		m_AemScrybeDevice = new AEMScrybeDevice(this);

		Button obj = (Button) findViewById(R.id.pairing);
		// Registering the pairing button lets onShowPairedPrinters open the context menu on it;
		// the menu is rebuilt from printerList each time it opens.
		registerForContextMenu(obj);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View paramView,
			ContextMenu.ContextMenuInfo paramContextMenuInfo) {
		super.onCreateContextMenu(menu, paramView, paramContextMenuInfo);
		menu.setHeaderTitle("Select Printer to connect");

		for (int i = 0; i < printerList.size(); i++) {
			// Every item uses the anchor view's id, so items differ only by title, and the title
			// is what onContextItemSelected uses as the printer name.
			menu.add(0, paramView.getId(), 0, printerList.get(i));
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		String printerName = item.getTitle().toString();

		/**
		 * To get the connection status of device with Bluetooth Printer. If the
		 * device is connected with printer return TRUE otherwise FALSE.
		 */
		boolean btconnstatus = m_AemScrybeDevice.BtConnStatus();

		// A connection is attempted only when none is open. The order matters: connect, then fetch
		// the card reader and printer from the device, then print the bill, then enable the stripe
		// reader.
		if (btconnstatus == false) {

			try {

				/**
				 * To connect to particular Bluetooth printer with given
				 * name.
				 */

				m_AemScrybeDevice.connectToPrinter(printerName);
				/*
				 * To get the card reader object from AEM Scrybe Device
				 */
				m_cardReader = m_AemScrybeDevice.getCardReader(this);
				/*
				 * To get Printer object.
				 */
				m_AemPrinter = m_AemScrybeDevice.getAemPrinter();
				showAlert("Connected with " + printerName);
				// The bill prints as soon as the link is up, using the maps from the Intent;
				// printDemoContent reports its own failures as alerts and does not throw.
				printDemoContent(mLinkedHashMap1, mLinkedHashMap2);
				/*
				 * To enable the MSR
				 */

				m_cardReader.readMSR();
			} catch (IOException e) {
				// The alert is chosen by a substring of the IOException message; if
				// connectToPrinter throws, m_cardReader and m_AemPrinter keep their earlier
				// values.
				if (e.getMessage().contains("Service discovery failed")) {
					showAlert("Not Connected\n"
							+ printerName
							+ " is unreachable or off otherwise it is connected with other device");

				} else if (e.getMessage().contains("Device or resource busy")) {
					showAlert("the device is already connected");
				} else {
					showAlert("Unable to connect");
				}
			}
		} else {
			showAlert("Printer already connected!");
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		// The unbraced if covers the whole try, so the WiFi socket is closed before the Bluetooth
		// link; an IOException from disconnecting is only logged.
		if (m_AemScrybeDevice != null)
			/**
			 * Disconnect the printer if connected.
			 */

			try {
				closeWifiSocket();
				m_AemScrybeDevice.disConnectPrinter();
			} catch (IOException e) {
				e.printStackTrace();
			}

		super.onDestroy();
	}

	public void onShowPairedPrinters(View v) {
		/**
		 * To pair the device with particular Bluetooth printer
		 */
		String pairingStatus = m_AemScrybeDevice.pairPrinter("BTprinter0314");
		// Pairing with the fixed printer name runs first and its status is shown as a toast; the
		// paired-name list is then fetched whether or not pairing worked.
		Toast toast = Toast.makeText(getApplicationContext(), pairingStatus,
				Toast.LENGTH_SHORT);
		toast.show();/**
		 * To discover Blutooth and get the paired printer names list
		 */
		printerList = m_AemScrybeDevice.getPairedPrinters();
		// The menu opens only when at least one paired name came back.
		if (printerList.size() > 0) {

			openContextMenu(v);
		} else {
			showAlert("No Paired Printers found");
		}

	}

	public void onDisconnectDevice(View v) {
		if (m_AemScrybeDevice != null)
			try {
				/**
				 * To disconnect the connected printer.
				 */
				m_AemScrybeDevice.disConnectPrinter();
				// This exact lowercase text is what showAlert matches to close the activity when
				// OK is pressed.
				showAlert("disconnected");
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	public void onClickWifi(View v) {
		// wifiConnection is 0 for Bluetooth and 1 for WiFi. Every print path branches on it. mcl and
		// aemWifi are set here, wifiConnection only once the socket opens.
		if (wifiConnection == 0) {

			String ip = editText.getText().toString();
			// Only the trimmed text is validated; the text as entered is what gets passed to
			// MyClient.
			boolean isValid = validIP(ip.trim());
			if (!isValid) {
				showAlert("Invalid IP Address Entered");
				return;
			}
			/*
			 * Client for the user-entered IP address
			 */
			mcl = new MyClient(ip, this);
			aemWifi = new AEMWifiPrinter();
			mcl.configSocket(ip);
			// A second MyClient is executed to open the socket. printOut, socketConnection and
			// wifiConnection are set only when its onSuccess callback fires.
			new MyClient(ip, this).execute();
			// Shown as soon as the request is made, so it does not mean the socket is open;
			// success or failure arrives later through onSuccess or onError.
			showAlert("Connecting to " + ip);

		} else {
			// The same button disconnects once wifiConnection is 1, which only onSuccess sets.
			disconnectWifi();
			showAlert("Disconnected");
		}
	}

	public static boolean validIP(String ip) {
		if (ip == null || ip.isEmpty())
			return false;
		ip = ip.trim();
		if ((ip.length() < 6) & (ip.length() > 15))
			return false;

		try {
			Pattern pattern = Pattern
					.compile("^(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");
			Matcher matcher = pattern.matcher(ip);
			return matcher.matches();
		} catch (PatternSyntaxException ex) {
			return false;
		}
	}

	/**
	 * After each toggle the button names the other size, the one the next tap would select.
	 */
	public void onSetPrinterType(View v) {
		if (glbPrinterWidth == 32) {
			glbPrinterWidth = 48;
			btnSetPrnType.setText("Set 2 Inch Printer");
			showAlert("48 Characters / Line or 3 Inch (80mm) Printer Selected!");
		} else {
			glbPrinterWidth = 32;
			btnSetPrnType.setText("Set 3 Inch Printer");
			showAlert("32 Characters / Line or 2 Inch (58mm) Printer Selected!");
		}
	}

	/**
	 * Only the Bluetooth link can print the bill; it is the same bill printDemoContent sends on
	 * connect.
	 */
	public void onPrintBill(View v) {
		if (wifiConnection == 0) {
			showAlert("Printing " + glbPrinterWidth + " Character/Line Bill");
			printDemoContent(mLinkedHashMap1, mLinkedHashMap2);
		} else
			showAlert("Bill printing needs a Bluetooth printer");

	}

	/**
	 * On Bluetooth the text goes through PrintHindi followed by four carriage returns. On WiFi it
	 * is written through printOut followed by three newlines.
	 */
	public void onPrint(View v) {
		String printMessage = editText.getText().toString();

		if (wifiConnection == 0) {
			if (m_AemPrinter == null) {
				showAlert("Printer not connected");
				return;
			}

			try {
				m_AemPrinter.PrintHindi(printMessage);

				m_AemPrinter.setCarriageReturn();
				m_AemPrinter.setCarriageReturn();
				m_AemPrinter.setCarriageReturn();
				m_AemPrinter.setCarriageReturn();

			} catch (IOException e) {

				// A "socket closed" failure is reported as not connected. Other IOExceptions are
				// reported as a print failure.
				if (e.getMessage().contains("socket closed")) {
					showAlert("Printer not connected");
				} else {
					showAlert("Print failed: " + e.getMessage());
				}

			}
		} else {
			// This branch runs only when wifiConnection is 1, and onSuccess sets printOut in the
			// same call that sets that flag.
			mcl.sendDataOnSocket(printMessage, printOut);
			mcl.sendDataOnSocket("\n\n\n", printOut);
		}

	}

	/*
	 * This Function Shows How To Generate QR Code
	 */
	public void onPrintQRCode(View v) throws WriterException, IOException {

		// The text is percent-encoded with Uri.encode before encoding, so the QR code holds the
		// encoded form; a space, for example, is stored as %20.
		Writer writer = new QRCodeWriter();
		String qrCodeData = editText.getText().toString();
		String encodedData = Uri.encode(qrCodeData, "UTF-8");
		this.showAlert("QR " + qrCodeData);
		try {
			// ZXing returns a 300x300 matrix, and each true cell becomes a black pixel and each
			// false cell a white one.
			BitMatrix bitMatrix = writer.encode(encodedData,
					BarcodeFormat.QR_CODE, 300, 300);
			int width = 300;
			int height = 300;
			Bitmap bmp = Bitmap
					.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK
							: Color.WHITE);
				}
			}

			// Scaling with filtering off copies nearest pixels, so module edges stay pure black
			// and white instead of blending to grey.
			Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, 384, 384, false);

			if (wifiConnection == 0) {
				if (m_AemPrinter == null) {
					showAlert("Printer not connected");
					return;
				}
				m_AemPrinter.printImage(bmp2);
			} else {
				RasterWIFI(bmp2);
			}
		} catch (WriterException e) {
			this.showAlert("Error WrQR: " + e.toString());
		}

	}

	/**
	 * Renders the text as a 30-size monospace bitmap and hands it to SaveImage under a name built
	 * from "ScreenShot_" and the current time down to the second.
	 */
	public void onSaveMultilingual(View view) {

		String printMessage = editText.getText().toString();
		Converter cnv = new Converter();
		float textSize = (float) 30;

		Bitmap bitmap = cnv.textAsBitmap(printMessage, textSize, 5,
				Color.BLACK, Typeface.MONOSPACE);

		Calendar currentDate = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"dd-MM-yyyy-HH-mm-ss");
		String dateNow = formatter.format(currentDate.getTime());

		String filePath = "ScreenShot_" + dateNow;
		SaveImage savImg = new SaveImage();
		try {
			savImg.storeImage(bitmap, filePath);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed save shows the error and returns before the success toast.
			showAlert("Save failed: " + e.getMessage());
			return;
		}
		Toast.makeText(getApplicationContext(), "Saved As :n" + filePath,
				Toast.LENGTH_SHORT).show();

	}

	/*
	 * Printing Multilingual text to printer by rendering it as an image.
	 */
	public void onPrintMultilingual(View view) {
		String printMessage = editText.getText().toString();

		if (wifiConnection == 0) {
			if (m_AemPrinter == null) {
				showAlert("Printer not connected");
				return;
			}

			try {
				m_AemPrinter.printTextAsImage(printMessage);
			} catch (IOException e) {
				e.printStackTrace();
				showAlert("Print failed: " + e.getMessage());
			}

		} else {
			byte[] arr = aemWifi.printTextAsImage(printMessage);
			mcl.sendBytesOnSocket(arr, arr.length, socketConnection);
		}

	}

	/**
	 * Dispatches on the active link; each branch does its own not-connected check.
	 */
	public void onPrintBarcode(View v) {
		if (wifiConnection == 0)
			onPrintBarcodeBT();
		else
			onPrintBarcodeWifi();
	}

	/**
	 * Prints the field text as CODE39 at the double-density full-height setting. Any IOException
	 * is reported as not connected.
	 */
	public void onPrintBarcodeBT() {
		if (m_AemPrinter == null) {
			showAlert("Printer not connected");
			return;
		}
		String barcodeNumber = editText.getText().toString();

		try {

			m_AemPrinter.printBarcode(barcodeNumber,
					AEMPrinter.BARCODE_TYPE.CODE39,
					AEMPrinter.BARCODE_HEIGHT.DOUBLEDENSITY_FULLHEIGHT);
			m_AemPrinter.setCarriageReturn();
			m_AemPrinter.setCarriageReturn();
			m_AemPrinter.setCarriageReturn();
			m_AemPrinter.setCarriageReturn();
		} catch (IOException e) {
			showAlert("Printer not connected");
		}

	}

	public void onPrintBarcodeWifi() {
		if (mcl == null) {
			showAlert("Printer not connected");
			return;
		}
		String barcodeNumber = editText.getText().toString();
		// Two 0x0A line-feed bytes as a string; sending it twice after the barcode gives four line
		// feeds.
		String data = new String(new byte[] { 0x0A, 0x0A });
		try {

			// The barcode bytes go straight to the socket, while the line feeds go through
			// printOut.
			byte[] printData = aemWifi.printBarcode(barcodeNumber,
					AEMWifiPrinter.BARCODE_TYPE.CODE39,
					AEMWifiPrinter.BARCODE_HEIGHT.DOUBLEDENSITY_FULLHEIGHT);

			mcl.sendBytesOnSocket(printData, printData.length, socketConnection);
			mcl.sendDataOnSocket(data, printOut);
			mcl.sendDataOnSocket(data, printOut);
		} catch (IOException e) {
			showAlert("Printer not connected");
		}

	}

	/**
	 * Prints the bundled asset image, scaled to 384x384 without keeping its aspect ratio; the
	 * stream is closed before printing.
	 */
	public void onPrintImage(View v) {
		try {
			AssetManager assetManager = getAssets();

			InputStream istr = assetManager.open("aadharAEM.jpg");
			Bitmap bitMap = BitmapFactory.decodeStream(istr);
			istr.close();

			bitMap = Bitmap.createScaledBitmap(bitMap, 384, 384, false);
			if (wifiConnection == 0) {
				if (m_AemPrinter == null) {
					showAlert("Printer not connected");
					return;
				}
				RasterBT(bitMap);
			} else {
				RasterWIFI(bitMap);
			}

		} catch (IOException e) {
			// Covers failures opening or reading the asset; print errors on Bluetooth are handled
			// inside RasterBT.
			this.showAlert("IO Exception: " + e.toString());
		}

	}

	/**
	 * Only opens the picker; printing happens later in the file listener if a supported image is
	 * picked.
	 */
	public void onPrintRasterImage(View v) {
		selectImageFromSDCard();

	}

	@Override
	public void onScanMSR(final String buffer, CardReader.CARD_TRACK trackType) {
		cardTrackType = trackType;
		creditData = buffer;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				editText.setText(buffer.toString());
			}
		});
	}

	@Override
	public void onScanRFD(final String buffer) {
		// Removes the ninth character (index 8) before display: "1234567801" becomes "123456781".
		// If the buffer is shorter than nine characters the exception is swallowed and both fields
		// show an empty ID.
		final StringBuffer strbuffer = new StringBuffer().append(buffer);

		String newStr = "";
		try {
			newStr += strbuffer.deleteCharAt(8).toString();
		} catch (Exception e) {
		}
		final String str = newStr;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				rfdEditText.setText("RF ID:   " + str);
				editText.setText("ID "+str);
			}
		});

	}



	/**
	 * Needs a connected reader and a stored swipe. The buffer is decoded with the track type saved
	 * in onScanMSR, and every field is shown in one alert.
	 */
	public void onDecodeCreditData(View view) {

		if (m_cardReader == null) {
			showAlert("Printer not connected");
			return;
		}
		/**
		 * To parse the credit card details
		 */

		if (creditData.length() <= 0) {
			showAlert("The data is unavailable");
			return;
		}
		creditDetails = m_cardReader.decodeCreditCard(creditData,
				cardTrackType);

		String cardNumberString = "cardNumber: " + creditDetails.m_cardNumber;
		String holderNameString = "HolderName: "
				+ creditDetails.m_AccoundHolderName;
		String expiraryDatString = "Expiray Date: "
				+ creditDetails.m_expiryDate;
		String serivceCodeString = "Service Code: "
				+ creditDetails.m_serviceCode;
		String pvkString = "PVKI: " + creditDetails.m_pvkiNumber;
		String pvvString = "PVV: " + creditDetails.m_pvvNumber;
		String cvvString = "CVV: " + creditDetails.m_cvvNumber;
		showAlert(cardNumberString + "\n" + holderNameString + "\n"
				+ expiraryDatString + "\n" + serivceCodeString + "\n"
				+ pvkString + "\n" + pvvString + "\n" + cvvString);
	}

	/**
	 * The dialog cannot be cancelled, so it closes only through OK. Since equals is
	 * case-sensitive, only the exact "disconnected" text finishes the activity, and the WiFi
	 * "Disconnected" alert leaves the screen open.
	 */
	public void showAlert(String alertMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String alertMessage = alertMsg;
		builder.setMessage(alertMsg).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {

						// Close the screen once the printer has been disconnected
						if (alertMessage.equals("disconnected") == true) {
							finish();
							return;
						}

					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Stores the open socket and writer and sets wifiConnection to 1, so from here on every print
	 * path takes its WiFi branch; the field text is replaced by the IP.
	 */
	public void onSuccess(String success, Socket paramSocket, String txtip,
			int paramInt, PrintWriter paramPrintWriter) {
		txtIP = txtip;
		printOut = paramPrintWriter;
		socketConnection = paramSocket;

		Log.i("PrintWriter", printOut + "");
		Log.i("SocketOut", socketConnection + "'");

		editText.setText(txtIP);
		wifiConnection = 1;
		btnPrint.setText("Send to WiFi");
		btnConnWifi.setText("Disconnect WiFi");
		showAlert("Printer Connected " + success);
	}

	/**
	 * Runs the full reset even if no socket was ever opened; closeWifiSocket skips fields that are
	 * still null.
	 */
	public void onError(String paramString) {
		disconnectWifi();
		showAlert("Please try again...  " + paramString);
	}

	/** Back to Bluetooth printing: the WiFi socket is closed and the buttons read as before. */
	private void disconnectWifi() {
		closeWifiSocket();
		mcl = null;
		aemWifi = null;
		// Clearing the flag sends all later print requests back to the Bluetooth branches.
		wifiConnection = 0;
		btnPrint.setText("Print");
		btnConnWifi.setText("Connect WiFi");
	}

	/**
	 * Closes the writer and then the socket; both fields are nulled even when close throws, so a
	 * second call does nothing.
	 */
	private void closeWifiSocket() {
		if (printOut != null)
			printOut.close();
		printOut = null;
		if (socketConnection != null) {
			try {
				socketConnection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		socketConnection = null;
	}

	protected void selectImageFromSDCard() {
		// The picker starts in a DIR folder under the external storage root.
		File mPath = new File(Environment.getExternalStorageDirectory() + "//"
				+ "DIR" + "//");
		FileDialog fileDialog = new FileDialog(this, mPath);
		fileDialog.addFileListener(new FileDialog.FileSelectedListener() {
			@Override
			public void fileSelected(File file) {
				final String str = file.toString();
				// The extension is the text after the last '.' in the full path and is matched
				// case by case: "photo.JPG" is accepted, "photo.Jpg" is rejected, and a name with
				// no dot is rejected.
				String[] valArr = str.split("\\.");
				String fileNameExt = valArr[valArr.length - 1];
				List<String> strList = Arrays.asList("png", "jpg", "bmp",
						"PNG", "JPG", "BMP");
				if (strList.contains(fileNameExt)) {
					// The link is chosen when a file is picked, not when the dialog opened.
					if (wifiConnection == 0)
						printRasterImageBT(str);
					else
						printRasterImageWifi(str);
				} else {
					Toast.makeText(getApplicationContext(), "invalid file type",
							Toast.LENGTH_LONG).show();
				}
			}
		});
		fileDialog.showDialog();
	}

	/**
	 * Does nothing without an alert when the file is missing or BitmapFactory cannot decode it.
	 */
	protected void printRasterImageWifi(String imageFilePath) {
		if (mcl == null) {
			showAlert("Printer not connected");
			return;
		}
		File imgFile = new File(imageFilePath);
		if (imgFile.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(imageFilePath);
			if (myBitmap != null)
				RasterWIFI(myBitmap);
		}
	}

	/**
	 * Sends four line feeds before and after the image; the feeds go through printOut and the
	 * image bytes go raw through socketConnection. mcl and aemWifi must already be set.
	 */
	protected void RasterWIFI(Bitmap myBitmap) {

		String data = new String(new byte[] { 0x0A, 0x0A });
		mcl.sendDataOnSocket(data, printOut);
		mcl.sendDataOnSocket(data, printOut);

		byte[] printData = aemWifi.printImage(myBitmap);
		mcl.sendBytesOnSocket(printData, printData.length, socketConnection);

		mcl.sendDataOnSocket(data, printOut);
		mcl.sendDataOnSocket(data, printOut);
	}

	protected void printRasterImageBT(String imageFilePath) {
		if (m_AemPrinter == null) {
			showAlert("Printer not connected");
			return;
		}
		File imgFile = new File(imageFilePath);
		if (imgFile.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(imageFilePath);
			if (myBitmap != null)
				RasterBT(myBitmap);
		}
	}

	/**
	 * Adds two carriage returns before and after the image, and any IOException is shown with its
	 * text.
	 */
	protected void RasterBT(Bitmap myBitmap) {

		try {
			m_AemPrinter.setCarriageReturn();
			m_AemPrinter.setCarriageReturn();
			m_AemPrinter.printImage(myBitmap);

			m_AemPrinter.setCarriageReturn();
			m_AemPrinter.setCarriageReturn();
		} catch (IOException e) {
			this.showAlert("IO EX:  " + e.toString());
		}
	}

	/**
	 * Builds the bill as one text block. print_data is split on '#' into sections, each section on
	 * '|', and each "fixed" part on '~'. Every token after the first is appended after a space,
	 * except that a token holding a literal backslash-n loses it and ends the line, and one
	 * holding backslash-t begins a new line with a tab. For example "fixed~A\n~B" gives " A", a
	 * newline, then " B".
	 */
	public void printDemoContent(Map<String, String> streetAddressMap,
			Map<String, String> registration_num) {
		if (m_AemPrinter == null) {
			showAlert("Printer not connected");
			return;
		}

		// With no row map the bill still prints its header, date, separator and footer.
		if (streetAddressMap == null) {
			streetAddressMap = new HashMap<String, String>();
		}
		String header = "";
		String footer = "";
		try {
			String[] header_footer_fix = print_data.split("#");
			for (int i = 0; i < header_footer_fix.length; i++) {
				String one = header_footer_fix[i];
				if (one.startsWith("Header")) {
					String[] pipesplit = header_footer_fix[i].split("\\|");
					for (int j = 0; j < pipesplit.length; j++) {
						if (pipesplit[j].startsWith("fixed")
								&& !pipesplit[j].contains("|")) {
							String sps[] = pipesplit[j].split("~");
							for (int v = 1; v < sps.length; v++) {
								if (sps[v].contains("\\n")) {
									sps[v] = sps[v].replace("\\n", "");
									header = header + " " + sps[v] + "\n";
								} else if (sps[v].contains("\\t")) {

									header = header + "\n\t"
											+ sps[v].replace("\\t", "");

								} else {
									header = header + " " + sps[v];
								}
							}
						}
					}
				} else if (one.startsWith("Footer")) {
					String[] pipesplit = header_footer_fix[i].split("\\|");
					for (int j = 0; j < pipesplit.length; j++) {

						if (pipesplit[j].startsWith("fixed")) {
							String sps[] = pipesplit[j].split("~");
							for (int v = 1; v < sps.length; v++) {
								if (sps[v].contains("\\n")) {
									sps[v] = sps[v].replace("\\n", "");

									footer = footer + " " + sps[v] + "\n";
								} else if (sps[v].contains("\\t")) {
									sps[v] = sps[v].replace("\\t", "");
									footer = footer + "\n\t" + sps[v];
								} else {

									footer = footer + " " + sps[v];
								}
							}
						} else if ((pipesplit[j].startsWith("Toword"))) {
							String sps[] = pipesplit[j].split("~");
							if (registration_num.containsKey(sps[1])
									&& !registration_num.get(sps[1])
											.equalsIgnoreCase(""))
								footer = footer
										+ " "
										+ NumberToWordsConverter
												.numberToWord(Integer
														.parseInt(registration_num
																.get(sps[1])));
						} else {
							// Any other footer part is treated as a key, and its value is appended
							// when present and non-empty.
							if (registration_num.containsKey(pipesplit[j])
									&& !registration_num.get(pipesplit[j])
											.equalsIgnoreCase(""))
								footer = footer + " "
										+ registration_num.get(pipesplit[j]);

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// One timestamp feeds both the date and time strings so they cannot disagree.
		long time = System.currentTimeMillis();
		String datestr = DateUtil.timeMilisToString(time, "MMM dd, yyyy");
		String timestr = DateUtil.timeMilisToString(time, "hh:mm a");
		StringBuffer buf = new StringBuffer(100);
		buf.append(header + "\n");

		// Each row puts the name on the left and the value on the right within 32 columns.
		buf.append(Util.nameLeftValueRightJustify("DATE" + "\t:", datestr
				+ " " + timestr, 32)
				+ "\n");
		Set<String> st = streetAddressMap.keySet();
		for (String s : st) {
			String value = streetAddressMap.get(s);
			// Newlines are removed from each value so every entry stays on its own line.
			value = value.replace("\n", "");
			buf.append(Util.nameLeftValueRightJustify(s + "\t:", value,
					32)
					+ "\n");
		}
		String vl = streetAddressMap.get("PAYMENT RECEIVED");
		if (vl != null) {
			try {
				Integer val = Integer.parseInt(vl);

			} catch (Exception ee) {
			}
		}
		buf.append("-------------------------------\n");

		buf.append(footer + "\n\n\n");
		String formatedFont = buf.toString();
		// The whole bill is passed through Printer.printfont with fixed byte settings, turned back
		// into a String and sent in a single print call.
		byte[] data = Printer.printfont(formatedFont + "\n", (byte) 0x00,
				(byte) 0x31, (byte) 0x1a, (byte) 0x00);
		String line = new String(data);
		try {
			m_AemPrinter.print(line);

		} catch (IOException e) {

			// As in onPrint, a "socket closed" failure reads as not connected, and any other error
			// is shown with its message.
			if (e.getMessage().contains("socket closed")) {
				showAlert("Printer not connected");
			} else {
				showAlert("Print failed: " + e.getMessage());
			}

		}

	}

	/**
	 * No action is bound to this handler.
	 */
	public void onReadTrack12(View v) {

	}

	public void onReadTrack3(View v) {

	}

	@Override
	public void onScanPacket(String pktData) {

	}

}
