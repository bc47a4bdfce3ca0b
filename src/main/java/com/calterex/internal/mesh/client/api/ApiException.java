/*
 * Checked exception holding an integer code and a message, set via constructor or setters;
 * getMessage returns this class's own message field.
 */
package com.calterex.internal.mesh.client.api;

public class ApiException extends Exception {
	int code = 0;
	String message = null;
	
	public ApiException(){}
	public ApiException(int code, String message){
		this.code = code;
		this.message = message;
	}
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code =code;
	}
	public String getMessage(){
		return message;
	}
	public void setMessage(String message) {
		this.message= message;
	}
}
