package com.yujuyuju.unitymessagemanager;

import com.unity3d.player.UnityPlayer;

/**
 * Sends messages to the game's scripts. A message name is "GameObject.Method": the data is handed
 * to that method of that object.
 */
public class UnityMessageManager {
  public static void sendMsgToUnity(String name, String data) {
    int dot = name.lastIndexOf('.');
    UnityPlayer.UnitySendMessage(name.substring(0, dot), name.substring(dot + 1), data);
  }
}
