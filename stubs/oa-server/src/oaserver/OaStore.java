package oaserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the office server: its in-memory data. Seeded from the class path resource
 * {@code oa-seed.json}; changed by what the app posts. Handlers synchronize on the store.
 */
public class OaStore {

    public static final String SEED = "oa-seed.json";

    /** Server-wide settings the login answer carries. */
    public static class Settings {
        public String appTitle;
        public String appTheme;
        public String webVersion;
        public String webVersionNo;
        public String currVersion4Android;
        public String downloadUpdateUrl4Android;
        public String watermark;
        /** Attachment id of the login screen's logo, or null. */
        public String mLogo;
        /** Attachment id of the login screen's background, or null. */
        public String mPic;
        /** Texts of the service agreement and privacy policy pages, paragraphs separated by "\n". */
        public String serviceAgreement;
        public String privacyPolicy;
    }

    public static class Dept {
        public int id;
        public String name;
        public int parentId;
    }

    public static class Role {
        public int id;
        public String name;
        /** Sids of the functions login offers this role. */
        public List<Integer> funcIds = new ArrayList<>();
    }

    public static class User {
        /** Number of the user, answered as sid and UUID. */
        public int sid;
        /** Login name, e.g. "zhangsan". */
        public String userId;
        public String userName;
        public String password;
        /** "0" male, "1" female. */
        public String sex;
        public int deptId;
        public int roleId;
    }

    /** One function of the app's function screen. */
    public static class Func {
        public int sid;
        public String appName;
        public String url;
        /** Icon file name, served under ".../system/mobile/icons/". */
        public String pic;
        /** Colour of the generated icon, RRGGBB. */
        public String color;
    }

    /** A group of to-do reminders ("moduleNo"). */
    public static class SmsModule {
        public String id;
        public String name;
        /** Paths of the group icon and the row icon. */
        public String ico1;
        public String ico2;
        public String color;
    }

    /** A to-do reminder for one user. */
    public static class Sms {
        public int sid;
        public String toId;
        public String moduleNo;
        public String content;
        public String remindUrl1;
        public boolean read;
    }

    public static class Attachment {
        public String id;
        public String name;
        /** Seeded pictures are generated: colour RRGGBB and side in pixels. */
        public String color;
        public int size;
        /** Seeded text files. */
        public String text;
        /** Posted files. */
        public transient byte[] bytes;
    }

    /** An IM message kept for the offline fetch. */
    public static class ImMessage {
        public int id;
        /** 1 person to person, 2 group. */
        public int type;
        public String fromId;
        public String toId;
        public String content;
        public String time;
        /** Given by the sender's message (the IM server records it), or null. */
        public String guid;
        /** Users who cleared this message from their history (/plugins/zatp clearsinglemsg, cleargroupmsg). */
        public List<String> clearedBy = new ArrayList<>();
    }

    /** An IM group (room): messages of type 2 go to its gid. */
    public static class ImGroup {
        public String gid;
        public String name;
        /** The group's notice. */
        public String subject;
        public String description;
        /** userId of the owner. */
        public String admin;
        /** userIds of the other members, the owner not among them. */
        public List<String> members = new ArrayList<>();
    }

    /**
     * More of a user's card, keyed by userId: what the person detail shows besides User's fields
     * (answered by MailListHandler at /personManager/getPsersonInfoByUserId.action).
     */
    public static class Profile {
        public String userId;
        /** Nickname. */
        public String byname;
        public String mobilNo;
        public String telNoDept;
        public String email;
        /** "yyyy-MM-dd". */
        public String birthday;
    }

    /** An entry of the outside address book. */
    public static class Address {
        public int sid;
        public String psnName;
        public String nickName;
        /** "0" male, "1" female. */
        public String sex;
        public String birthday;
        public String email;
        public String mobilNo;
        public String telNoDept;
        /** The entry's unit. */
        public String deptName;
        /** Duty. */
        public String ministration;
        /** Pinyin of the name: its first letter picks the entry's group. */
        public String pinyin;
    }

    /** The shape of the seed file. */
    static class Seed {
        Settings settings = new Settings();
        List<Dept> depts = new ArrayList<>();
        List<Role> roles = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Func> funcs = new ArrayList<>();
        List<SmsModule> smsModules = new ArrayList<>();
        List<Sms> sms = new ArrayList<>();
        List<Attachment> attachments = new ArrayList<>();
        List<ImMessage> imMessages = new ArrayList<>();
        List<ImGroup> imGroups = new ArrayList<>();
        OfficeInfo officeInfo = new OfficeInfo();
        List<Profile> profiles = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
    }

    public final Settings settings;
    public final List<Dept> depts;
    public final List<Role> roles;
    public final List<User> users;
    public final List<Func> funcs;
    public final List<SmsModule> smsModules;
    public final List<Sms> sms;
    public final List<Attachment> attachments;
    public final List<ImMessage> imMessages;
    public final List<ImGroup> imGroups;
    /** Mail, notices, news and the calendar. */
    public final OfficeInfo officeInfo;
    public final List<Profile> profiles;
    public final List<Address> addresses;
    /** JSESSIONID → userId. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** userId → device token the push registration posted. */
    public final Map<String, String> deviceTokens = new LinkedHashMap<>();
    /** userId → attachment id of the avatar the user uploaded (MineHandler). */
    public final Map<String, String> avatars = new LinkedHashMap<>();
    /** userId → the card fields only saving the card writes (MineHandler.MORE_FIELDS). */
    public final Map<String, Map<String, String>> cardMore = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();

    OaStore(Seed seed) {
        settings = seed.settings;
        depts = seed.depts;
        roles = seed.roles;
        users = seed.users;
        funcs = seed.funcs;
        smsModules = seed.smsModules;
        sms = seed.sms;
        attachments = seed.attachments;
        imMessages = seed.imMessages;
        imGroups = seed.imGroups;
        officeInfo = seed.officeInfo;
        profiles = seed.profiles;
        addresses = seed.addresses;
    }

    /** A store filled from {@code oa-seed.json} on the class path. */
    public static OaStore fromSeed() {
        try (InputStream in = OaStore.class.getClassLoader().getResourceAsStream(SEED)) {
            if (in == null) {
                throw new IllegalStateException(SEED + " is not on the class path");
            }
            return new OaStore(OaRequest.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized User user(String userId) {
        for (User user : users) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    public synchronized Dept dept(int id) {
        for (Dept dept : depts) {
            if (dept.id == id) {
                return dept;
            }
        }
        return null;
    }

    /** The user's card; one is added when the user has none yet. */
    public synchronized Profile profile(String userId) {
        for (Profile profile : profiles) {
            if (profile.userId.equals(userId)) {
                return profile;
            }
        }
        Profile profile = new Profile();
        profile.userId = userId;
        profiles.add(profile);
        return profile;
    }

    public synchronized Address address(int sid) {
        for (Address address : addresses) {
            if (address.sid == sid) {
                return address;
            }
        }
        return null;
    }

    public synchronized Role role(int id) {
        for (Role role : roles) {
            if (role.id == id) {
                return role;
            }
        }
        return null;
    }

    /** The functions of the user's role, in the order of the function list. */
    public synchronized List<Func> funcsOf(User user) {
        List<Func> list = new ArrayList<>();
        Role role = role(user.roleId);
        if (role == null) {
            return list;
        }
        for (Func func : funcs) {
            if (role.funcIds.contains(func.sid)) {
                list.add(func);
            }
        }
        return list;
    }

    public synchronized String openSession(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02X", b));
        }
        sessions.put(id.toString(), user.userId);
        return id.toString();
    }

    public synchronized User sessionUser(String sessionId) {
        if (sessionId == null) {
            return null;
        }
        String userId = sessions.get(sessionId);
        return userId == null ? null : user(userId);
    }

    /** The IM group of that gid, or null. */
    public synchronized ImGroup group(String gid) {
        for (ImGroup group : imGroups) {
            if (group.gid.equals(gid)) {
                return group;
            }
        }
        return null;
    }

    public synchronized Attachment attachment(String id) {
        for (Attachment attachment : attachments) {
            if (attachment.id.equals(id)) {
                return attachment;
            }
        }
        return null;
    }

    /** The next free number as an attachment id; named ids (seeded pictures such as "logo") take no number. */
    public synchronized String nextAttachmentId() {
        int max = 0;
        for (Attachment attachment : attachments) {
            try {
                max = Math.max(max, Integer.parseInt(attachment.id));
            } catch (NumberFormatException e) {
                // not numbered
            }
        }
        return String.valueOf(max + 1);
    }

    /** The bytes of an attachment: posted ones as posted, seeded ones generated. */
    public synchronized byte[] attachmentBytes(Attachment attachment) {
        if (attachment.bytes == null) {
            if (attachment.text != null) {
                attachment.bytes = attachment.text.getBytes(StandardCharsets.UTF_8);
            } else {
                attachment.bytes = Png.solid(attachment.color, attachment.size, attachment.size);
            }
        }
        return attachment.bytes;
    }

    public synchronized SmsModule smsModule(String id) {
        for (SmsModule module : smsModules) {
            if (module.id.equals(id)) {
                return module;
            }
        }
        return null;
    }
}
