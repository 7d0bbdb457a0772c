package unnamed;

/**
 * The spoiler types of PTT posts, declared in the order IntentHelper.openMoviePttPage packs their
 * counts. The name of a type is the tag its posts are listed under; NOT_AVAILABLE stands for a tag
 * that names no type.
 */
public enum PttType {
    NEUTRALIZED("中性雷"),
    GOOD("好雷"),
    BAD("負雷"),
    AVG("普雷"),
    NON_SPOILER("無雷"),
    NOT_AVAILABLE("");

    public final String label;

    PttType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The type whose name is the tag, or NOT_AVAILABLE. */
    public static PttType fromTag(String tag) {
        for (PttType type : values()) {
            if (type.name().equals(tag)) {
                return type;
            }
        }
        return NOT_AVAILABLE;
    }
}
