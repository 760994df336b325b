package com.talrilia.openstock.pojo;

import java.io.Serializable;

/**
 * Interface for pojo that contain headPic info
 * 
 */
public interface HeadPicInterface extends Serializable {
	 /**
	  * Implementations must be Serializable, so every field they hold must be too.
	  */
	 public String getRelImgUrl();
}
