/*
 * Shows a download's progress as a list row: the title is a percentage, and the body is the bytes
 * done out of the total, in the unit the download reports. Both constructors hand their arguments
 * to NotificationUtil and also keep the Context, which every string lookup here needs. Rows sort
 * by file name through compareTo. Icons, subtitle and web content are empty, and text colour is 0.
 */
package com.melnofen.android.learn.uiwrapper;

import android.content.Context;

import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.learn.R;
import com.melnofen.android.learn.util.DownloadUtil;
import com.melnofen.android.learn.util.NotificationUtil;
import com.melnofen.shared.xml.central.utils.DateObject;

import java.io.File;

/**
 * A wrapper class for NotificationUtil class displayed in ListView,
 * adding necessary UI icons and displaying data per design
 */

public class NotificationViewObject extends NotificationUtil implements
		ViewObjectInterface, Comparable<NotificationViewObject> {

	/**
	 * Kept alongside the superclass state so the title and body can format localized strings.
	 */
	private Context _context;

	public NotificationViewObject(Context context, int id, File file,
			DownloadUtil downloadUtil) {
		super(context, id, file, downloadUtil);
		_context = context;
	}

	public NotificationViewObject(Context context, int id, String fileSize,
			int max, File file) {
		super(context, id, fileSize, max, file);
		_context = context;
	}

	@Override
	public String getTitle() {
		// Inserts getProgress into the progress_percentage format; for example, progress 40 fills
		// the placeholder with 40.
		return _context.getResources().getString(R.string.progress_percentage,
				super.getProgress());
	}

	@Override
	public DateObject getDate() {
		return super.getDate();
	}

	@Override
	public String getBody() {
		// Tries the KB format first, then the MB format, and any other unit value uses the plain
		// bytes format; all three receive current bytes, then total bytes, in that order.
		if (super.getFileSizeUnit() == DownloadUtil.FILE_SIZE_UNIT.KB) {
			return _context.getString(R.string.bytes_downloaded_kb,
					super.getCurrentBytes(), super.getTotalBytes());
		} else if (super.getFileSizeUnit() == DownloadUtil.FILE_SIZE_UNIT.MB) {
			return _context.getString(R.string.bytes_downloaded_mb,
					super.getCurrentBytes(), super.getTotalBytes());
		} else {
			return _context.getString(R.string.bytes_downloaded,
					super.getCurrentBytes(), super.getTotalBytes());
		}
	}

	@Override
	public int getImageResource() {
		return 0;
	}

	@Override
	public int getImageResourceTwo() {
		return 0;
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	@Override
	public int getBackgroundResourceID() {
		return 0;
	}

	@Override
	public int getTextColor() {
		return 0;
	}

	@Override
	public String getWebViewContent() {
		return null;
	}

	@Override
	public String getWebViewBaseURL() {
		return null;
	}

	@Override
	public int compareTo(NotificationViewObject compareNote) {
		// Uses case-sensitive, lexicographic String order: "a.pdf" sorts before "b.pdf", and
		// "Z.pdf" before "a.pdf".
		return super.getFileName().compareTo(compareNote.getFileName());
	}

}
