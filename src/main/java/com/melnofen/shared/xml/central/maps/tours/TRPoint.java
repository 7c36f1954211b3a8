/*
 * A map point that also carries a description and image, audio and video URL strings, all starting
 * as empty strings. The static factory gives parsers a BeanFactory whose newBean builds a fresh
 * instance on each call, so a parser can create one point per element it reads.
 */
package com.melnofen.shared.xml.central.maps.tours;

import com.melnofen.shared.util.BeanFactory;
import com.melnofen.shared.xml.central.maps.MapPoint;

public class TRPoint extends MapPoint {
	
	private String _description = "";
	private String _imageURL = "";
	private String _audioURL = "";
	private String _videoURL = "";

	public static BeanFactory getFactory() {
		return new BeanFactory() {
			public Object newBean() {
				return new TRPoint();
			}
		};
	}
	
	public void setDescription(String v) {
		_description = v;
	}
	
	public String getDescription() {
		return _description;
	}
	
	public void setImageURL(String v) {
		_imageURL = v;
	}
	
	public String getImageURL() {
		return _imageURL;
	}
	
	public void setAudioURL(String v) {
		_audioURL = v;
	}
	
	public String getAudioURL() {
		return _audioURL;
	}
	
	public void setVideoURL(String v) {
		_videoURL = v;
	}
	
	public String getVideoURL() {
		return _videoURL;
	}
}
