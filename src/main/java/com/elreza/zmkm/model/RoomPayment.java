package com.elreza.zmkm.model;

/** A fee-status row of a room (DataUtils.getHlcRoomStatus); no caller reads a field yet. */
public class RoomPayment {
}
