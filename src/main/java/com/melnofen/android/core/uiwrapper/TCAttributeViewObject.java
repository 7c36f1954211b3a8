/*
 * Presents a TCAttribute as a row. When the value is non-empty, the label is the title and the
 * value is the subtitle. When the value is empty, the label moves to the body and the title is
 * null. Linked attributes show an arrow image. getFactory creates fresh instances.
 */
package com.melnofen.android.core.uiwrapper;

import com.melnofen.android.core.R;
import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.central.TCAttribute;
import com.melnofen.shared.xml.central.utils.DateObject;

public class TCAttributeViewObject extends TCAttribute implements ViewObjectInterface {

	@Override
	public String getTitle()
	{
		// Example: value "" gives a null title and the label as body. Value "x" gives the label as
		// title, "x" as subtitle and a null body.
		return StringUtil.isNotEmpty(getValue()) ? getLabel() : null;
	}

	@Override
	public String getSubtitle()
	{
		return getValue();
	}

	@Override
	public String getBody()
	{
		return StringUtil.isEmpty(getValue()) ? getLabel() : null;
	}

	@Override
	public int getImageResource()
	{
		// 0 means no image for unlinked attributes.
		return isLinked() ? R.drawable.std_arrow : 0;
	}

	@Override
	public int getImageResourceTwo()
	{
		return 0;
	}

	@Override
	public int getTextColor()
	{
		return R.color.black;
	}

	@Override
	public int getBackgroundResourceID()
	{
		return 0;
	}

	@Override
	public DateObject getDate()
	{
		return null;
	}

	public static BeanFactory getFactory()
	{
		return new BeanFactory()
		{
			public Object newBean()
			{
				return new TCAttributeViewObject();
			}
		};
	}

	@Override
	public String getWebViewContent(){
		return null;
	}

	@Override
	public String getWebViewBaseURL(){
		return null;
	}

}
