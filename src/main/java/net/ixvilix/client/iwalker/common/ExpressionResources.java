package net.ixvilix.client.iwalker.common;

/**
 * The emoticons: drawable names (R.drawable.x0 ... x49) and, at the same index, the text that
 * stands for each in a post or comment ("{" one to three CJK characters "}").
 */
public class ExpressionResources {

    public static final String[] NAMES = { "x0", "x1", "x2", "x3", "x4", "x5", "x6", "x7", "x8", "x9", "x10", "x11", "x12", "x13", "x14", "x15", "x16", "x17", "x18", "x19", "x20", "x21", "x22", "x23", "x24", "x25", "x26", "x27", "x28", "x29", "x30", "x31", "x32", "x33", "x34", "x35", "x36", "x37", "x38", "x39", "x40", "x41", "x42", "x43", "x44", "x45", "x46", "x47", "x48", "x49" };

    public static final String[] TEXTS = {
            "{微笑}", "{撇嘴}", "{色}", "{发呆}", "{得意}", "{流泪}", "{害羞}", "{闭嘴}", "{睡}", "{大哭}",
            "{尴尬}", "{发怒}", "{调皮}", "{呲牙}", "{惊讶}", "{难过}", "{酷}", "{冷汗}", "{抓狂}", "{吐}",
            "{偷笑}", "{可爱}", "{白眼}", "{傲慢}", "{饥饿}", "{困}", "{惊恐}", "{流汗}", "{憨笑}", "{大兵}",
            "{奋斗}", "{咒骂}", "{疑问}", "{嘘}", "{晕}", "{折磨}", "{衰}", "{骷髅}", "{敲打}", "{再见}",
            "{擦汗}", "{抠鼻}", "{鼓掌}", "{糗大了}", "{坏笑}", "{左哼哼}", "{右哼哼}", "{哈欠}", "{鄙视}", "{委屈}" };

    public static final String[] items = TEXTS;
}
