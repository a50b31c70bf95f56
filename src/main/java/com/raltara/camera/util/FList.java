/*
 * Keeps the camera list in static state shared by every FList instance: a list, a map from camera
 * id to the same Camera objects, and devices found on the local network. insert, delete, update
 * and setLists change the list and the map together, so lookups by id return the objects the list
 * holds. searchLocalDevice collects nearby devices that are not yet cameras and sends a broadcast
 * when the search ends. updateOnlineState and getDefenceState send P2P queries for every camera,
 * and the setters write state back onto a camera by its id.
 */
package com.raltara.camera.util;

import android.content.Intent;

import com.raltara.camera.entity.Camera;
import com.jwkj.device.entity.LocalDevice;
import com.jwkj.device.shake.ShakeListener;
import com.jwkj.device.shake.ShakeManager;
import com.p2p.core.P2PHandler;
import com.elvavik.vcareeu.Zksmart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FList {

    private static FList manager;

    private static List<Camera> lists;
    private static HashMap<String, Camera> maps = new HashMap<>();
    private static List<LocalDevice> localDevices = new ArrayList<>();

    /**
     * The fields are static, so every construction empties the shared camera list, the map and the
     * found devices.
     */
    public FList() {
        if (localDevices != null) {
            localDevices.clear();
        }
        if (lists != null) {
            lists.clear();
        } else {
            lists = new ArrayList<>();
        }
        manager = this;
        maps.clear();
        for (Camera camera : lists) {
            maps.put(camera.getCameraId(), camera);
        }
    }

    /**
     * Creates an instance on first use and returns that one afterwards, but any direct new FList()
     * replaces it and resets the shared state.
     */
    public static FList getInstance() {
        if (manager == null) {
            manager = new FList();
        }
        return manager;
    }


    public List<Camera> list() {
        return lists;
    }

    public HashMap<String, Camera> map() {

        return maps;
    }

    /**
     * An index at or past the end returns null instead of throwing; a negative index still throws
     * from List.get.
     */
    public Camera get(int index) {
        if (index >= lists.size()) {
            return null;
        }
        return lists.get(index);
    }

    /**
     * Returns the Camera with this id, or null, so callers use it both as a test and as a lookup.
     */
    public Camera isContact(String contactId) {
        return maps.get(contactId);
    }

    public int size() {
        return lists.size();
    }

    public void delete(Camera camera, int index) {
        lists.remove(camera);
        maps.remove(camera.getCameraId());
    }

    public void insert(Camera camera) {
        lists.add(camera);
        maps.put(camera.getCameraId(), camera);
    }

    /**
     * Replaces the first list entry with a matching id and keeps its position; when no entry
     * matches, the list is left unchanged and only the map gains the camera.
     */
    public void update(Camera camera) {
        int index = 0;
        for (Camera contact : lists) {
            if (contact.getCameraId().equals(camera.getCameraId())) {
                lists.set(index, camera);
                break;
            }
            index++;
        }

        maps.put(camera.getCameraId(), camera);
    }

    /**
     * A null argument is ignored. Otherwise the given list itself becomes the shared list, so
     * later changes through either reference show in both, and the map is rebuilt from it; with
     * duplicate ids the map keeps the last one.
     */
    public void setLists(List<Camera> list) {
        if (list != null) {
            lists = list;
            maps.clear();
            for (Camera data : lists) {
                maps.put(data.getCameraId(), data);
            }
        }
    }

    public synchronized void searchLocalDevice() {
        ShakeManager.getInstance().setSearchTime(5 * 1000);
        ShakeManager.getInstance().shaking(new ShakeListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(LocalDevice contact) {
                LocalDevice deviceContact = new LocalDevice();
                deviceContact.setId(contact.getId());
                deviceContact.setIP(contact.getIP());
                deviceContact.setType(contact.getType());
                // Devices of type 11 are never collected.
                if (deviceContact.getType() != 11) {
                    boolean isFind = false;
                    // A device counts as already found when either its id or its IP matches; for
                    // example, a second report of the same id from a new IP is dropped.
                    for (LocalDevice deviceContact2 : localDevices) {
                        if (deviceContact2.getId().equals(contact.getId())
                                || deviceContact2.getIP().equals(contact.getIP())) {
                            isFind = true;
                        }
                    }

                    if (!isFind) {
                        boolean inLocal = false;
                        // Devices already in the camera list are not offered again as local
                        // devices.
                        for (Camera data : lists) {
                            if (data.getCameraId().equals(contact.getId())) {
                                inLocal = true;
                            }
                        }

                        if (!inLocal) {
                            localDevices.add(contact);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCompleted() {
                //本地设备搜索完成
                Intent it = new Intent("com.elvavik.vcareeuLOCAL_DEVICE_SEARCH_END");
                // Tells listeners the search has ended, so they can read getLocalDevices.
                Zksmart.zksmart.sendBroadcast(it);
                super.onCompleted();
            }
        });
    }

    public List<LocalDevice> getLocalDevices() {
        return localDevices;
    }

    /**
     * 去除已经存在于联系人当中的搜索到的局域网设备
     */
    public static void updateLocalDeviceWithLocalFriends() {
        // Matches are gathered first and removed afterwards, because removing from localDevices
        // while iterating over it would throw ConcurrentModificationException.
        List<LocalDevice> listTemp = new ArrayList<>();
        for (LocalDevice deviceContact2 : localDevices) {
            // Uses the static manager, so an FList must already have been created.
            boolean isExist = manager.isContact(deviceContact2.getId()) == null ? false : true;
            if (isExist) {
                if (deviceContact2.getFlag() != 2) {
                    //只有已添加到追看列表的列表才被移除出来
                    listTemp.add(deviceContact2);
                }
            }
        }
        for (LocalDevice contact : listTemp) {
            localDevices.remove(contact);
        }
    }

    /**
     * 获取设备在线状态
     */

    public synchronized void updateOnlineState() {
        FList iList = FList.getInstance();
        // With no cameras, no P2P request is made; the broadcast is sent straight away so that
        // listeners still get a signal.
        if (iList.size() <= 0) {
            Intent intent = new Intent();
            intent.setAction("com.elvavik.vcareeuGET_FRIENDS_STATE");
            Zksmart.zksmart.sendBroadcast(intent);
        } else {// 获取好友在线状态
            String[] array = new String[iList.size()];
            int index = 0;
            for (Camera contact : iList.list()) {
                array[index] = contact.getCameraId();
                index++;
            }
            P2PHandler.getInstance().getFriendStatus(array);
        }
    }
    /**
     * Unknown ids are ignored; the Camera is changed in place, so the list sees the new state too.
     */
    public void setState(String contactId, int state) {
        Camera cm = maps.get(contactId);
        if (cm != null) {
            cm.setOnLineState(state);
        }
    }

    public void sort() {
        // The order comes from Camera's own comparison; the map needs no change because it holds
        // the same objects.
        Collections.sort(lists);
    }

    /**
     * 主动获取设备的布防状态
     */
    public void getDefenceState() {
        // Runs on a new thread so the caller is not blocked: one getDefenceStates call per camera,
        // with its id and password.
        new Thread(){
            @Override
            public void run() {
                for (int i = 0; i < manager.lists.size(); i++) {
                    Camera camera = manager.lists.get(i);
                    P2PHandler.getInstance().getDefenceStates(camera.getCameraId(), camera.getCameraPassword(), 0);
                }
            }
        }.start();
    }

    public void setDefenceState(String contactId, int state) {
        Camera cm = maps.get(contactId);
        if (cm != null) {
            cm.setDefenceState(state);
        }
    }

    public void setIsClickGetDefenceState(String contactId, boolean isClickGetDefenceState) {
        Camera cm = maps.get(contactId);
        if (cm != null) {
            cm.setIsClickGetDefenceState(isClickGetDefenceState);
        }
    }
}
