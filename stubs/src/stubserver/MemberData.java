/*
 * Part of the replacement for the app's two servers, which can't be had: the member data that
 * ServerReplacement answers from, read with Gson from a JSON file (stubs/data/members.json). It
 * holds the app controls and the members, each with its sponsor, sign-in details, profile,
 * figures, today's action count and tracked apps. Changes made while serving stay in memory.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The whole data file. A member's front line is the members naming it as sponsor, in file order.
 */
class MemberData {

    Controls controls;
    List<Member> members = new ArrayList<Member>();

    /** App controls served as robinsagecontrols. */
    static class Controls {
        int maxActionsPerHour;
        int minVersionCode;
    }

    /** The five signup-step flags, each "1" or "0". */
    static class Steps {
        String signUp;
        String ccInfo;
        String profile;
        String paid;
        String verifiedEmail;
    }

    /** One app tracked for a member; its icon is the file imagePath/iconFile beside the data. */
    static class TrackedApp {
        String title;
        String description;
        @SerializedName("package")
        String appPackage;
        String imagePath;
        String iconFile;
        boolean installed;
        int rank;
    }

    static class Member {
        String id;
        /** Id of the member who recruited this one; "" for the top of the tree. */
        String sponsor;
        String username;
        String password;
        String email;
        String status;
        /** "1" when the member must change the password at the next sign-in, else "0". */
        String changePassword;
        String dvType;
        String expDate;
        String confDate;
        String firstName;
        String middleName;
        String lastName;
        String phone;
        /** File name under pictures/, or absent when the member has no picture. */
        String picture;
        String points;
        String commissions;
        String thirtyDay;
        int memberCount;
        int affiliateCount;
        int maxActionsPerDay;
        int coins;
        int actionCountToday;
        Steps steps;
        List<TrackedApp> apps = new ArrayList<TrackedApp>();

        /** First, middle and last name joined with single spaces, empty parts skipped. */
        String fullName() {
            StringBuilder name = new StringBuilder();
            for (String part : new String[] {firstName, middleName, lastName}) {
                if (part != null && part.length() > 0) {
                    if (name.length() > 0) {
                        name.append(' ');
                    }
                    name.append(part);
                }
            }
            return name.toString();
        }
    }

    static MemberData load(File file) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, MemberData.class);
        }
    }

    Member byId(String id) {
        for (Member m : members) {
            if (m.id.equals(id)) {
                return m;
            }
        }
        return null;
    }

    Member byUsername(String username) {
        for (Member m : members) {
            if (m.username.equals(username)) {
                return m;
            }
        }
        return null;
    }

    Member byEmail(String email) {
        for (Member m : members) {
            if (m.email.equalsIgnoreCase(email)) {
                return m;
            }
        }
        return null;
    }

    /** The direct recruits of the member with this id, in file order. */
    List<Member> frontLine(String id) {
        List<Member> line = new ArrayList<Member>();
        for (Member m : members) {
            if (id.equals(m.sponsor)) {
                line.add(m);
            }
        }
        return line;
    }
}
