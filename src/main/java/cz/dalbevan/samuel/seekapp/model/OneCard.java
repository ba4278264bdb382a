/*
 * Carries one card's twelve fields through a full constructor and read-only getters. A shorter
 * constructor builds list entries and leaves the verse content and the three secondary verses
 * null. compareTo orders cards by id alone, so two cards with equal ids compare as equal even when
 * their other fields differ.
 */
package cz.dalbevan.samuel.seekapp.model;

/**
 * One study card, as the card server sends it and the local database keeps it. Cards sort by id.
 */
public class OneCard implements Comparable<OneCard> {

    /**
     * The card's own id, which compareTo uses. It is separate from master_id, which the tests give
     * to several language versions of one card: ids 2 and 102 both carry master id 2.
     */
    private int id;
    private int master_id;
    private String topic;
    private String main_verse;
    private String main_verse_content;
    private int category;
    private String date_created;
    /**
     * A numeric language code. In the tests, language 2 holds the German text and is shown as DE
     * on the fast-language button.
     */
    private int language;
    private String sec_verse_1;
    private String sec_verse_2;
    private String sec_verse_3;
    /**
     * Whether the card is in the local database. The list draws saved_white for true and
     * save_white for false.
     */
    private boolean saved;

    public OneCard(int id, int master_id, String topic, String main_verse, String main_verse_content,
                   int category, String date_created, int language, String sec_verse_1,
                   String sec_verse_2, String sec_verse_3, boolean saved) {
        this.id = id;
        this.master_id = master_id;
        this.topic = topic;
        this.main_verse = main_verse;
        this.main_verse_content = main_verse_content;
        this.category = category;
        this.date_created = date_created;
        this.language = language;
        this.sec_verse_1 = sec_verse_1;
        this.sec_verse_2 = sec_verse_2;
        this.sec_verse_3 = sec_verse_3;
        this.saved = saved;
    }

    /**
     * A card of the list, which the server sends without its verse texts.
     */
    public OneCard(int id, int master_id, String topic, String main_verse, int category,
                   String date_created, int language, boolean saved) {
        // Passes null for main_verse_content and for all three secondary verses, so callers of
        // those getters must cope with null on list cards.
        this(id, master_id, topic, main_verse, null, category, date_created, language, null, null,
                null, saved);
    }

    public int getId() {
        return id;
    }

    public int getMasterId() {
        return master_id;
    }

    public String getTopic() {
        return topic;
    }

    public String getMain_verse() {
        return main_verse;
    }

    public String getMain_verse_content() {
        return main_verse_content;
    }

    public int getCategory() {
        return category;
    }

    public String getDate_created() {
        return date_created;
    }

    public int getLanguage() {
        return language;
    }

    public String getSec_verse_1() {
        return sec_verse_1;
    }

    public String getSec_verse_2() {
        return sec_verse_2;
    }

    public String getSec_verse_3() {
        return sec_verse_3;
    }

    public boolean getSaved() {
        return saved;
    }

    @Override
    public int compareTo(OneCard other) {
        // Orders by id only. Integer.compare returns -1, 0 or 1 without the overflow that
        // subtracting two ids could hit.
        return Integer.compare(id, other.id);
    }
}
