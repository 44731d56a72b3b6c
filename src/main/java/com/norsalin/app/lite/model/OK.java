/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.norsalin.app.lite.model;

public class OK {

}
