/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.miriza.camera.inscription.loginAndVip.model;

public class UserEvent {
}
