package com.melnofen.android.core.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.uiwrapper.LoadingImageViewObjectInterface;
import com.melnofen.android.core.uiwrapper.MapPointAttributeViewObject;
import com.melnofen.android.core.uiwrapper.SignViewObject;
import com.melnofen.android.core.uiwrapper.ViewObjectInterface;
import com.melnofen.android.core.uiwrapper.ViewSelectorInterface;
import com.melnofen.android.core.view.EmbeddedWebView;
import com.melnofen.android.core.view.LoadingImageView;
import com.melnofen.shared.Logr;
import com.melnofen.shared.util.StringUtil;
import com.melnofen.shared.xml.central.utils.DateObject;
import com.melnofen.shared.xml.learn.attachments.NewAttachment;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Object used to store the handles to a View's fields, so you don't 
 * have to repeatedly inflate or findViewById(...) them.
 * 
 * <p>Helper functions to populate the views were included with no-null, 0-length checks.</p>
 *
 * @param <E>
 */
public class ListViewHolder<E extends ViewObjectInterface>
{
  
  /**
   * Sentinel value for getImageResource(). When an item returns it, the icon is read as a JPEG
   * from internal storage, keyed by the item's title, and no drawable is used.
   */
  public static final int RETURN_BITMAP_FROM_CACHE = -100;
  
  private TextView _title;
  private TextView _subtitle;
  private TextView _body;
  private TextView _date;
  private ImageView _icon;
  private ImageView _iconTwo;
  private EmbeddedWebView _embeddedWebView;
  private LoadingImageView _loadingImageView;
  private ImageView _loadingImageViewFrame;
  private Context _context;

  public ListViewHolder(Context context)
  {
    _context = context;
  }
  
  public TextView getTitle()
  {
    return _title;
  }

  public void setTitle(TextView title)
  {
    _title = title;
  }

  public void setSubtitle(TextView subtitle)
  {
    _subtitle = subtitle;
  }

  public void setIcon(ImageView icon)
  {
    _icon = icon;
  }

  public void setIconTwo(ImageView iconTwo)
  {
    _iconTwo = iconTwo;
  }

  public void setBody(TextView body)
  {
    _body = body;
  }

  public void setDate(TextView date)
  {
    _date = date;
  }

  public void setEmbeddedWebView(EmbeddedWebView embeddedWebView)
  {
    _embeddedWebView = embeddedWebView;
  }
  
  public void setLoadingImageView(LoadingImageView loadingImageView)
  {
    _loadingImageView = loadingImageView;
  }

  public void setLoadingImageViewFrame(ImageView loadingImageView)
  {
    _loadingImageViewFrame = loadingImageView;
  }
  
  /**
   * If the resource id is non-zero, safely set the id of the view's resource.
   * @param view
   * @param resID
   */
  private static void safeSetBackgroundResourceID(View view, int resID)
  { 
    // Zero means no background. The view keeps whatever background it already had, which in a
    // recycled row may be an earlier item's.
    if (resID != 0)
    {
      view.setBackgroundResource(resID);
    }
  }
  
  /**
   * Attempt to set the text of the TextView.
   * <p><b>Color setting</b>: supply a color R's id to the colorID parameter.  Meanwhile,
   * flag the appliesColor variable.  If applied,
   * the method assumes you meant for that color to be applied to the View.
   * </p>
   * @param context The {@link Context} of these TextView's owner.
   * @param view The TextView.
   * @param dateObj The DateObject.
   * @param shouldApplyColor Flag for color application, or not.
   * @param colorID The color resource id.
   */
  public static void safeSetText(Context context,
      TextView view, DateObject dateObj, boolean shouldApplyColor, int colorID)
  {
    // A null DateObject becomes an empty string, so the date view is hidden.
    safeSetText(context, view, 
        dateObj != null? dateObj._date : "", 
            shouldApplyColor, colorID);
  }
  
  /**
   * Attempt to set the text of the TextView.
   * <p><b>Color setting</b>: supply a color R's id to the colorID parameter.  Meanwhile,
   * flag the appliesColor variable.  If applied,
   * the method assumes you meant for that color to be applied to the View.
   * </p>
   * <p><b>Italic text</b>:  For items such as test scores and assignment due with no date string.
   * Split on newline, and then assign text but setting this element to italic view the TextViewUtil.getItalicText
   * </p>
   * @param context The {@link Context} of these TextView's owner.
   * @param view The TextView.
   * @param specifiedText The initial string to place into the TextView.
   * @param shouldApplyColor Flag for color application, or not.
   * @param colorID The color resource id.
   */
  public static void safeSetText(Context context,
      TextView view, String specifiedText, boolean shouldApplyColor, int colorID)
  {
    if (view != null)
    {
      // Null or empty text hides the view with GONE, so it takes no space in the row.
      if (StringUtil.isNotEmpty(specifiedText))
      {
        // check if this is the place holder if an assignment/test has not been given a due date
        // return plain text otherwise
        if (specifiedText.contains(
            AbstractBbApplication.getBbApplicationContext().getString(R.string.item_not_available_newline))) {
          // split the text at new line character
          String[] textSplitAtNewLine = specifiedText.split("\n");
          // The first line stays plain with a break after it, and the second goes through
          // TextViewUtil.getItalicText. Any lines after the second are dropped.
          view.setText(TextViewUtil.getItalicText(textSplitAtNewLine[0]+ "<br />", 
              textSplitAtNewLine[1], ""));
        } else {
          view.setText(specifiedText);
        }
        
        // Color is applied only when asked for and colorID is positive. Otherwise the text keeps
        // its current color, which in a recycled row may be an earlier item's.
        if (shouldApplyColor && colorID > 0)
        {
          view.setTextColor(context.getResources().getColor(colorID));
        }
        view.setVisibility(View.VISIBLE);
      }
      else
      {
        view.setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Currently a no-op; the bitmap is not applied to the ImageView.
   * @param imageView The ImageView.
   * @param listItem An element in the List, which has a map point.
   * @param bitmap The bitmap read for the ImageView.
   */
  private void safeSetImageBitmap(ImageView imageView, E listItem, Bitmap bitmap)
  {
  }
  
  /**
   * Attempt to set the image resource.
   * 
   * @param imageView The ImageView.
   * @param listItem An element in the List, which has a map point.
   * @param resID Resource id of the image.  Number must be positive.
   */
  private void safeSetImageResource(ImageView imageView, E listItem, int resID)
  {
    if (imageView != null)
    {   
      // Zero or negative ids hide the image. This includes RETURN_BITMAP_FROM_CACHE if it is
      // passed here.
      if (resID > 0)
      {
        imageView.setImageResource(resID);
        imageView.setVisibility(View.VISIBLE);
      
      // Spinner drawables rotate only for SignViewObject items, since those supply the animation.
      if ((resID == R.drawable.spinner_black || resID == R.drawable.spinner_white) 
          && listItem instanceof SignViewObject)
      {
        SignViewObject castedSignViewObj = (SignViewObject)listItem;
        imageView.startAnimation(castedSignViewObj.getRotationAnimation(_context));
      }
        
      }
      else
      {
        // For map point attributes, a missing image also disables the parent view group.
        if (listItem instanceof MapPointAttributeViewObject)
        {
          ViewGroup parent = (ViewGroup) imageView.getParent();
          parent.setEnabled(false);
        }
        imageView.setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Load the data into the embedded webview.
   * 
   * @param view The embedded Webview
   * @param listItem A listItem from an Activity's List.
   */
  private void safeLoadDataEmbedded(EmbeddedWebView view, E listItem)
  {
    if (view != null)
    {      
      String webViewContent = listItem.getWebViewContent();
      
      if (StringUtil.isNotEmpty(webViewContent))
      {
        view.setTargetObject(listItem);
        String baseURL = listItem.getWebViewBaseURL();
        WebViewUtil.loadData(_context, view, webViewContent, R.string.no_description, baseURL);
        view.setVisibility(View.VISIBLE);
        
        // The transparent background lets the row's own background show behind the web content.
        view.setBackgroundColor(_context.getResources().getColor(R.color.transparent));
      }
      else
      {
        view.setVisibility(View.GONE);
      }
    }
  }
  
  /**
   * Attempt to set the clickable or non-clickable cell.
   * 
   * @param viewCell The cell.
   * @param listItem An element in the List, which has a map point.
   */
  private void setSelectorCell(View viewCell, E listItem)
  {
    // These casts require listItem to be a ViewSelectorInterface. populateViewValues checks this
    // before calling.
    if(((ViewSelectorInterface) listItem).isClickable() && 
        ((ViewSelectorInterface) listItem).getSelectorCellClickable() > 0)
    {
      viewCell.setBackgroundResource(
            (((ViewSelectorInterface) listItem).getSelectorCellClickable()));
    }
    else if (((ViewSelectorInterface) listItem).getSelectorCellNonClickable() > 0)
    {
      viewCell.setBackgroundResource(
          ((ViewSelectorInterface) listItem).getSelectorCellNonClickable());  
    }
  }
  
  /**
   * The resource is parsed as color state list XML, so the color can follow view states. A bad id
   * or a non-XML color throws; the error is logged and the text color is left unchanged.
   */
  private void safeSetTextColor(TextView textView, int colorResID)
  {
    try
    {
      XmlResourceParser xpp = _context.getResources().getXml(colorResID);
      ColorStateList csl = ColorStateList.createFromXml(_context.getResources(), xpp);
      
      textView.setTextColor(csl);
    }
    catch (Exception e)
    {
      Logr.warn("Got exception when setting color for <" + colorResID + ">", e);
    }
  }
  
  /**
   * Attempt to set the clickable or non-clickable text.
   * 
   * @param view TextView.
   * @param listItem An element in the List, which has a map point.
   * @param clickableSelector Clickable integer resource id.
   * @param nonClickableSelector Non-clickable integer resource id.
   */
  private void setSelectorTextView(TextView view, E listItem, int clickableSelector,
      int nonClickableSelector)
  {
    if (view != null)
    {     
      // A clickable item with no clickable selector falls back to the non-clickable one.
      if(((ViewSelectorInterface) listItem).isClickable() && clickableSelector > 0)
      {
        safeSetTextColor(view, clickableSelector);
      }
      else if (nonClickableSelector > 0)
      {
        safeSetTextColor(view, nonClickableSelector);  
      }
    }
  }
  
  /**
   * Attempt to set the clickable or non-clickable image resource.
   * 
   * @param view ImageView.
   * @param listItem An element in the List, which has a map point.
   * @param clickableSelector Clickable integer resource id.
   * @param nonClickableSelector Non-clickable integer resource id.
   */
  private void setSelectorImage(ImageView view, E listItem,
      int clickableSelector, int nonClickableSelector)
  {
    if (view == null)
    {
      return;
    }
      
    if(((ViewSelectorInterface) listItem).isClickable() && clickableSelector > 0)
    {
      view.setImageResource(clickableSelector);
    }
    else if (nonClickableSelector > 0)
    {
      view.setImageResource(nonClickableSelector);  
    }
  }
  
  /**
   * Configure the loading image view with basic configuration details, such as
   * scale and crop.
   * 
   * The view is hidden when there is no image url and the item asks to hide it;
   * otherwise loading is started and the view is set visible.
   * 
   * @param imageView The loading image view.
   * @param imageViewFrame The imageview's overlay frame.  Null is acceptible.
   * @param listItem Object featuring loading image view configuration.
   */
  private void safeSetLoadingImageView(LoadingImageView imageView, 
      ImageView imageViewFrame,
      LoadingImageViewObjectInterface listItem)
  {
    Logr.debug("Got listItem <" + listItem + "> and lIV <" + imageView + ">");
    
    if (imageView != null)
    {   
      //> Set loading image resource and loading spinner resource
      int noImageResources = listItem.getNoImageResource();
      
      // A zero value for any of these three settings leaves the view's current setting untouched.
      if (noImageResources != 0)
      {
        imageView.setNoImageResources(noImageResources);
      }
      
      int loadingResources = listItem.getLoadingSignResource();
      
      if (loadingResources != 0)
      {
        imageView.setLoadingSign(loadingResources);
      }
      
      //> Set image transparency, scaling, and crop qualities
      int transparency = listItem.getTransparency();
      
      if (transparency != 0)
      {
        imageView.setTransparency(transparency);
      }
      
      // The scale and crop flags are always written, so a recycled view drops the previous item's
      // flag. Their factors are set only when the flag is on.
      imageView.setImageScale(listItem.scaleImage());
      
      if (listItem.scaleImage())
      {
        imageView.setImageScaleFactors(listItem.getScalingWidth(), listItem.getScalingHeight());
      }
      
      imageView.setImageCrop(listItem.cropImage());
      
      if (listItem.cropImage())
      {
        imageView.setImageCropFactors(listItem.getHorizontalStartPosition(), 
            listItem.getVerticalStartPosition(), listItem.getCropImagePercentage());
      }
      
      //> Hide the image when there is no url and hiding is requested, otherwise start loading it
      String url = listItem.getImageUrl();
      
      // A null or empty url is still handed to loadImage unless the item asks to hide it. The
      // frame always follows the image's visibility.
      if (!StringUtil.isNotEmpty(url) && (listItem.hideImageOnNull()))
      {
        Logr.debug("Clearing animation and hiding the image View. url <" + url + ">");
        // Any running animation is stopped before the view is hidden.
        imageView.clearAnimation();
        imageView.setVisibility(View.GONE);
        
        if (imageViewFrame != null)
        {
          imageViewFrame.setVisibility(View.GONE);
        }
      }
      else
      {
        Logr.debug("Kick off image load url <" + url + ">");
        imageView.loadImage(url);
        imageView.setVisibility(View.VISIBLE);
        if (imageViewFrame != null)
        {
          imageViewFrame.setVisibility(View.VISIBLE);
        }
      }
    }
  }
  
  /**
   * @param convertView The convertView for a ListView ListAdapter's "getView" method.  Once the ListAdapter is
   * made, call this method to store references to this ListAdapter's View's elements.
   */
  public void storeReferences(View convertView)
  {
    // Any of these may be null if the layout lacks that id. The safe setters skip null views.
    this.setTitle(     (TextView) convertView.findViewById(R.id.list_item_title));
    this.setBody(      (TextView) convertView.findViewById(R.id.list_item_body));
    this.setDate(      (TextView) convertView.findViewById(R.id.list_item_date));
    this.setSubtitle(  (TextView) convertView.findViewById(R.id.list_item_subtitle));
    this.setIcon(      (ImageView) convertView.findViewById(R.id.list_item_icon));
    this.setIconTwo(   (ImageView) convertView.findViewById(R.id.list_item_icon_two));
    this.setEmbeddedWebView((EmbeddedWebView)convertView.findViewById(R.id.list_item_webview));
    this.setLoadingImageView((LoadingImageView) convertView.findViewById(R.id.list_item_loading_image_view));
    this.setLoadingImageViewFrame((ImageView) convertView.findViewById(R.id.list_item_rounded_corners_overlay));
  }
  
  /**
   * @param convertView The convertView for a ListView ListAdapter's "getView" method.  
   * @param list The List of objects (the data).
   * @param position The position of the View.
   */
  public void populateViewValues(View convertView, List<E> list, int position)
  {
    // Order matters here. The NewAttachment link label overwrites the title set below, and the
    // selector colors and cell background at the end override what was set earlier.
    E listItem = list.get(position);
   
    safeSetBackgroundResourceID(convertView, listItem.getBackgroundResourceID());
    safeSetText(_context, _title,      listItem.getTitle(),    true, listItem.getTextColor());
    safeSetText(_context, _subtitle,   listItem.getSubtitle(), false, 0);
    safeSetText(_context, _body,       listItem.getBody(),     false, 0);
    safeSetText(_context, _date,       listItem.getDate(),     false, 0);
    
    // An image resource of RETURN_BITMAP_FROM_CACHE means the bitmap is read from internal storage
    try 
    {
      if (listItem.getImageResource() == RETURN_BITMAP_FROM_CACHE)
      {
        safeSetImageBitmap(_icon, listItem, FileIOUtil.readBitmapFromInternalDir(_context, 
            null, Bitmap.CompressFormat.JPEG, listItem.getTitle()));
      }
      else
      {
        safeSetImageResource(_icon, listItem, listItem.getImageResource());
      }
    } catch (FileNotFoundException e) 
    {
      // A missing cached file is logged, and the rest of the row is still filled.
      Logr.error("File not found!", e);
    }
    
    safeSetImageResource(_iconTwo, listItem, listItem.getImageResourceTwo());
    safeLoadDataEmbedded(_embeddedWebView, listItem);

    // Map point rows hide the title's parent when both title and subtitle ended up GONE, and show
    // it again otherwise, so a recycled row does not stay hidden.
    if ((listItem instanceof MapPointAttributeViewObject) && (_title.getVisibility() == View.GONE)
        && (_subtitle != null) && (_subtitle.getVisibility() == View.GONE))
    {
       ViewGroup parent = (ViewGroup) _title.getParent();
       parent.setVisibility(View.GONE);
    }
    else if (listItem instanceof MapPointAttributeViewObject)
    {
       ViewGroup parent = (ViewGroup) _title.getParent();
       parent.setVisibility(View.VISIBLE);
    }
    
    // These branches are exclusive. An item implementing LoadingImageViewObjectInterface never
    // gets its title replaced by a link label.
    if (listItem instanceof LoadingImageViewObjectInterface)
    {
      safeSetLoadingImageView(_loadingImageView, _loadingImageViewFrame, 
          (LoadingImageViewObjectInterface) listItem);
    }
    else if ((listItem instanceof NewAttachment) && 
        (((NewAttachment)listItem).getLinkLabel() !=null) &&
        !((NewAttachment)listItem).getLinkLabel().equals(""))
    {
      safeSetText(_context, _title, ((NewAttachment) listItem).getLinkLabel(),
          true, listItem.getTextColor());
    }
    
    // Selector resources run last so their text colors and cell background win over those set
    // above.
    if (listItem instanceof ViewSelectorInterface)
    {
      this.setSelectorCell(convertView, listItem);
      this.setSelectorTextView(_title, listItem, 
          ((ViewSelectorInterface) listItem).getSelectorTextViewOneClickable(),
          ((ViewSelectorInterface) listItem).getSelectorTextViewOneNonClickable());
      this.setSelectorTextView(_subtitle, listItem,
          ((ViewSelectorInterface) listItem).getSelectorTextViewTwoClickable(),
          ((ViewSelectorInterface) listItem).getSelectorTextViewTwoNonClickable());
      this.setSelectorTextView(_date, listItem,
          ((ViewSelectorInterface) listItem).getSelectorTextViewThreeClickable(),
          ((ViewSelectorInterface) listItem).getSelectorTextViewThreeNonClickable());
     
      this.setSelectorImage(_icon, listItem, (
          (ViewSelectorInterface) listItem).getSelectorImageClickable(),
          ((ViewSelectorInterface) listItem).getSelectorImageNonClickable());
    }
  }
  
}
