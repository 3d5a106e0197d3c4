/*
 * Stand-in for com.dianju.showpdf.DJContentView (the vendor's signing and handwriting view: shows AIP/OFD/PDF files,
 * writes signatures and handwriting into them, and is unlocked by a licence). The document renderer and the
 * licence service are not here: this is a plain view that
 * - keeps the file it opened (getFile/getTempFile give its bytes, saveFile(path) writes them to path, the page
 *   count of a PDF is its number of page objects) and the values set on it;
 * - records pen strokes by touch while the action is handwriting (4, the start action; 0 browses, 3 erases) and
 *   the touch may write (a finger only while setUseFingerWrite is on; a pen or other pointer always), and draws
 *   them;
 * - as a writing pad: after each stroke sends message 1 to the handler given with setMyhandler, hands its strokes
 *   out as text (getNodes), and, as a content view, lays such pasted strokes out as characters in a named area,
 *   one after another, with a new line for an inserted note of type 8 (pasteNodesToArea, insertNote);
 * - draws itself into a bitmap or a Base64 PNG.
 * verifyLic always refuses (returns 0): the licence check stays in force.
 */
package com.dianju.showpdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DJContentView extends View {

	private static final int ACTION_ERASE = 3;
	private static final int ACTION_WRITE = 4;
	private static final int NOTE_NEW_LINE = 8;
	private static final int MSG_STROKE_DONE = 1;

	/** One pen stroke: width in pixels, ARGB colour, points as x, y pairs. */
	private static class Stroke {
		final float width;
		final int color;
		final List<Float> points = new ArrayList<Float>();

		Stroke(float width, int color) {
			this.width = width;
			this.color = color;
		}
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Stroke> strokes = new ArrayList<Stroke>();
	/** Named areas: each entry one pasted character (its strokes) or null for a new line. */
	private final Map<String, List<List<Stroke>>> areas = new LinkedHashMap<String, List<List<Stroke>>>();
	private final Map<String, String> values = new HashMap<String, String>();
	private Stroke current;
	private int currAction = ACTION_WRITE;
	private boolean useFingerWrite = true;
	private float penWidth = 3;
	private int penColor = Color.BLACK;
	private Handler myhandler;
	private int viewNo;
	private int fixedWidth;
	private int fixedHeight;
	private String user;
	private String filePath;
	private String tempFilePath;
	private int page = 1;

	public DJContentView(Context context) {
		super(context);
	}

	public DJContentView(Context context, boolean handWrite, int width, int height, int flags) {
		super(context);
		this.fixedWidth = width;
		this.fixedHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fixedWidth > 0 && fixedHeight > 0) {
			setMeasuredDimension(fixedWidth, fixedHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	// ---------------------------------------------------------------- licence and user

	public String getserialno() {
		return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The licence check: always refused here. */
	public int verifyLic(String licence) {
		return 0;
	}

	public int login(String userName, int userType, String password) {
		this.user = userName;
		return 1;
	}

	// ---------------------------------------------------------------- files and values

	public int openFile(String path) {
		this.filePath = path;
		this.page = 1;
		invalidate();
		return new File(path).isFile() ? 1 : 0;
	}

	public int openTempFile(String path) {
		this.tempFilePath = path;
		return openFile(path);
	}

	public int saveFile(String path) {
		if (filePath == null || path == null || path.length() == 0 || new File(path).equals(new File(filePath))) {
			return filePath == null ? 0 : 1;
		}
		byte[] bytes = getFile();
		if (bytes == null) {
			return 0;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(bytes);
			out.close();
			return 1;
		} catch (IOException e) {
			return 0;
		}
	}

	public byte[] getFile() {
		return filePath == null ? null : read(filePath);
	}

	public byte[] getTempFile() {
		return tempFilePath == null ? null : read(tempFilePath);
	}

	public int getPageCount() {
		byte[] bytes = getFile();
		if (bytes == null) {
			return 0;
		}
		Matcher matcher = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1));
		int count = 0;
		while (matcher.find()) {
			count++;
		}
		return Math.max(1, count);
	}

	public void changePage(int step) {
		page = Math.max(1, Math.min(getPageCount(), page + step));
		invalidate();
	}

	public int setValue(String name, String value) {
		values.put(name, value);
		List<List<Stroke>> area = areas.get(name);
		if (area != null && (value == null || !value.startsWith(":PROP:"))) {
			area.clear();
		}
		return 1;
	}

	public void disposeResource() {
		strokes.clear();
		areas.clear();
		values.clear();
		filePath = null;
		tempFilePath = null;
	}

	public void freshPDF() {
		invalidate();
	}

	// ---------------------------------------------------------------- pen and writing

	public void setCurrAction(int action) {
		this.currAction = action;
	}

	public void setUseFingerWrite(boolean useFingerWrite) {
		this.useFingerWrite = useFingerWrite;
	}

	/** Width in pixels, colour as 0x00BBGGRR. */
	public void setPenProp(int width, int color) {
		this.penWidth = Math.max(1, width);
		this.penColor = Color.rgb(color & 0xFF, (color >> 8) & 0xFF, (color >> 16) & 0xFF);
	}

	/** Width in tenths of a pixel, colour as ARGB. */
	public void setPenAttr(int width, int color) {
		this.penWidth = Math.max(1, width / 10f);
		this.penColor = color;
	}

	public void setViewNo(int viewNo) {
		this.viewNo = viewNo;
	}

	public void setMyhandler(Handler handler) {
		this.myhandler = handler;
	}

	public void undoAll(boolean all) {
		strokes.clear();
		current = null;
		invalidate();
	}

	/** The strokes written here as text: "width,colour:x,y x,y ...;" for each stroke. */
	public String getNodes() {
		StringBuilder nodes = new StringBuilder();
		for (Stroke stroke : strokes) {
			nodes.append(stroke.width).append(',').append(stroke.color).append(':');
			for (int i = 0; i + 1 < stroke.points.size(); i += 2) {
				nodes.append(stroke.points.get(i)).append(',').append(stroke.points.get(i + 1)).append(' ');
			}
			nodes.append(';');
		}
		return nodes.toString();
	}

	public int insertNoteByWH(String name, int type, int page, int x, int y, int width, int height) {
		if (!areas.containsKey(name)) {
			areas.put(name, new ArrayList<List<Stroke>>());
		}
		return 1;
	}

	public int insertNote(String name, int type, int page, int x, int y, int width, int height) {
		List<List<Stroke>> area = areas.get(name);
		if (area == null) {
			return 0;
		}
		if (type == NOTE_NEW_LINE) {
			area.add(null);
		}
		return 1;
	}

	public int pasteNodesToArea(String name, String nodes) {
		List<List<Stroke>> area = areas.get(name);
		if (area == null) {
			return 0;
		}
		List<Stroke> character = new ArrayList<Stroke>();
		for (String text : nodes.split(";")) {
			int colon = text.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String[] pen = text.substring(0, colon).split(",");
			Stroke stroke = new Stroke(Float.parseFloat(pen[0]), Integer.parseInt(pen[1]));
			for (String point : text.substring(colon + 1).trim().split(" ")) {
				String[] xy = point.split(",");
				if (xy.length == 2) {
					stroke.points.add(Float.parseFloat(xy[0]));
					stroke.points.add(Float.parseFloat(xy[1]));
				}
			}
			character.add(stroke);
		}
		area.add(character);
		return 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean finger = event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER;
		if ((finger && !useFingerWrite) || (currAction != ACTION_WRITE && currAction != ACTION_ERASE)) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		if (currAction == ACTION_ERASE) {
			erase(x, y);
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				current = new Stroke(penWidth, penColor);
				strokes.add(current);
				current.points.add(x);
				current.points.add(y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (current != null) {
					current.points.add(x);
					current.points.add(y);
				}
				break;
			case MotionEvent.ACTION_UP:
				current = null;
				if (myhandler != null) {
					myhandler.sendEmptyMessage(MSG_STROKE_DONE);
				}
				break;
		}
		invalidate();
		return true;
	}

	private void erase(float x, float y) {
		float reach = 20 * getResources().getDisplayMetrics().density;
		for (int s = strokes.size() - 1; s >= 0; s--) {
			List<Float> points = strokes.get(s).points;
			for (int i = 0; i + 1 < points.size(); i += 2) {
				if (Math.hypot(points.get(i) - x, points.get(i + 1) - y) <= reach) {
					strokes.remove(s);
					break;
				}
			}
		}
		invalidate();
	}

	// ---------------------------------------------------------------- drawing

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		float cell = 40 * getResources().getDisplayMetrics().density;
		for (List<List<Stroke>> area : areas.values()) {
			float left = 0;
			float top = 0;
			for (List<Stroke> character : area) {
				if (character == null) {
					left = 0;
					top += cell;
					continue;
				}
				if (left + cell > getWidth() && left > 0) {
					left = 0;
					top += cell;
				}
				drawFitted(canvas, character, new RectF(left, top, left + cell, top + cell));
				left += cell;
			}
		}
		for (Stroke stroke : strokes) {
			drawStroke(canvas, stroke, 0, 0, 1);
		}
	}

	/** Draws strokes scaled to fit inside a cell, keeping their shape. */
	private void drawFitted(Canvas canvas, List<Stroke> character, RectF cell) {
		RectF bounds = null;
		for (Stroke stroke : character) {
			for (int i = 0; i + 1 < stroke.points.size(); i += 2) {
				float x = stroke.points.get(i);
				float y = stroke.points.get(i + 1);
				if (bounds == null) {
					bounds = new RectF(x, y, x, y);
				} else {
					bounds.union(x, y);
				}
			}
		}
		if (bounds == null) {
			return;
		}
		float inner = cell.width() * 0.8f;
		float scale = Math.min(1, inner / Math.max(1, Math.max(bounds.width(), bounds.height())));
		float dx = cell.centerX() - bounds.centerX() * scale;
		float dy = cell.centerY() - bounds.centerY() * scale;
		for (Stroke stroke : character) {
			drawStroke(canvas, stroke, dx, dy, scale);
		}
	}

	private void drawStroke(Canvas canvas, Stroke stroke, float dx, float dy, float scale) {
		if (stroke.points.size() < 2) {
			return;
		}
		paint.setColor(stroke.color);
		paint.setStrokeWidth(Math.max(1, stroke.width * scale));
		Path path = new Path();
		path.moveTo(dx + stroke.points.get(0) * scale, dy + stroke.points.get(1) * scale);
		for (int i = 2; i + 1 < stroke.points.size(); i += 2) {
			path.lineTo(dx + stroke.points.get(i) * scale, dy + stroke.points.get(i + 1) * scale);
		}
		if (stroke.points.size() == 2) {
			path.lineTo(dx + stroke.points.get(0) * scale + 0.1f, dy + stroke.points.get(1) * scale);
		}
		canvas.drawPath(path, paint);
	}

	/** The view's writing drawn on a transparent bitmap of the view's size. */
	public Bitmap getHandWriteBitmap(boolean transparent, boolean wholeView) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (!transparent) {
			canvas.drawColor(Color.WHITE);
		}
		onDraw(canvas);
		return bitmap;
	}

	public String getPngBase64() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		getHandWriteBitmap(true, false).compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private static byte[] read(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
