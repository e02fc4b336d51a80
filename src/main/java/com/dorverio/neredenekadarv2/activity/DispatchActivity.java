/*
 * Supplies MainActivity as the screen the Parse login dispatcher opens after a user is signed in.
 */
package com.dorverio.neredenekadarv2.activity;

import com.parse.ui.ParseLoginDispatchActivity;

public class DispatchActivity extends ParseLoginDispatchActivity {


  @Override
  protected Class<?> getTargetClass() {
    return MainActivity.class;
  }  
}
