/*
 * Lets a caller pass the home screen a video identifier, which HomeFragment only stores.
 */
package org.bridedor.launchbox.home;

public interface HomeVideoInterface {
  void setVideoID(String videoID);
}
