/*
 * Copies a room's messages from TeacherRoutes.instance while holding its lock, so the returned
 * list stays fixed as the server adds more.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The messages the stand-in server holds for a live room, for the live-room tests. */
public final class RoomMessages {

    private RoomMessages() {
    }

    public static List<JsonObject> of(int roomId) {
        synchronized (TeacherRoutes.instance) {
            return new ArrayList<>(TeacherRoutes.instance.messages(roomId));
        }
    }
}
