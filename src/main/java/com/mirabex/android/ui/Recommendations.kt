/*
 * Serves rotating sets of suggested questions from a fixed pool and keeps its place across app
 * restarts. Each take call loads the saved queue of indices and the last shown set, or builds a
 * new deck when nothing usable is saved. It then removes the next set from the front, refilling
 * from a new deck when too few remain, and saves both before mapping indices to text. Only
 * positions in the flattened GROUPS are persisted.
 */
package com.mirabex.android.ui

import android.content.Context
import android.content.SharedPreferences
import kotlin.random.Random

/**
 * 问题推荐。10 个问题组平铺 100 题；
 * 首次/重置时每组内打乱后按组间轮转混排成牌堆，取 4 题为一组展示。
 * 当前组看完再看下一组；牌堆剩余不足一组时另起新牌堆补齐，并排除上一组已展示的题。
 * 状态（待看新牌堆 pending、上一组 last）持久化于 SharedPreferences。
 */
object Recommendations {
    /**
     * Name of the preference file and its two keys. Both values are indices joined by commas:
     * pending is the queue still to show, and last is the set most recently returned.
     */
    private const val STORE = "mirabex_rec"
    private const val KEY_PENDING = "pending"
    private const val KEY_LAST = "last"
    private const val COUNT = 4

    private val GROUPS: List<List<String>> = listOf(
        listOf(
            "肚子疼怎么办？", "头疼是怎么回事？", "牙疼古籍里怎么讲？",
            "嗓子疼该怎么调理？", "腰酸背痛是什么原因？", "关节疼痛遇寒加重怎么理解？",
            "胃脘痛分哪几类？", "胸口闷痛古籍怎么记载？", "胁肋胀痛与哪些脏腑有关？",
            "手脚麻木古籍如何解释？",
        ),
        listOf(
            "眼睛干涩模糊怎么调养？", "耳鸣耳聋古籍有哪些说法？", "鼻塞流涕反复不好怎么办？",
            "口臭多由什么引起？", "口腔溃疡反复发作怎么理解？", "脸上长痘与体内什么有关？",
            "皮肤瘙痒古籍怎么论治？", "头晕目眩常见于哪些证？", "脱发白发古籍有何记载？",
            "面色萎黄说明什么？",
        ),
        listOf(
            "吃不下饭没胃口怎么办？", "胃胀打嗝是怎么引起的？", "反酸烧心古籍怎么讲？",
            "拉肚子分哪几种？", "便秘多日不解如何调理？", "恶心呕吐常见哪些证型？",
            "吃多了积食怎么办？", "大便溏稀不成形说明什么？", "口渴总想喝水是什么证？",
            "饭后腹胀困倦是怎么回事？",
        ),
        listOf(
            "睡不着失眠古籍怎么讲？", "多梦易醒是什么原因？", "半夜醒后难再入睡怎么办？",
            "白天犯困没精神怎么调？", "肝气不舒会有哪些表现？", "心悸怔忡古籍如何论治？",
            "焦虑不安中医怎么看？", "健忘记忆力差怎么调养？", "夜里盗汗是怎么回事？",
            "喜叹气胸闷不舒怎么理解？",
        ),
        listOf(
            "春天该怎么养生？", "夏季暑热如何调养？", "秋天干燥怎么润养？",
            "冬季该如何进补？", "秋冬容易咳嗽怎么预防？", "换季总感冒是怎么回事？",
            "早睡早起有什么讲究？", "久坐不动会带来什么问题？", "出汗过多该怎么看待？",
            "熬夜之后如何调养？",
        ),
        listOf(
            "风寒感冒和风热感冒怎么分？", "咳嗽有痰与无痰有何区别？", "发热怕冷同时出现是什么证？",
            "咽喉肿痛古籍怎么治？", "鼻出血古籍怎么论治？", "反复低热不退如何辨析？",
            "出汗后怕风是什么证？", "哮喘痰鸣古籍有哪些记载？", "头项强痛项背僵硬怎么办？",
            "时令疫气古籍如何认识？",
        ),
        listOf(
            "痛经古籍里有哪些治法？", "月经不调怎么分辨寒热？", "孕期恶心呕吐怎么调？",
            "产后体虚该如何调养？", "潮热盗汗古籍怎么讲？", "小儿发热古籍怎么处理？",
            "小儿夜啼是什么原因？", "老人夜尿多怎么调养？", "老人腰膝酸软与肾有关吗？",
            "带下过多古籍怎么讲？",
        ),
        listOf(
            "经络和脏腑有什么关系？", "合谷穴古籍记载主治什么？", "艾灸适合哪些情况？",
            "刮痧古籍里怎么讲？", "针灸治疗腹痛取哪些穴？", "穴位按压能缓解头疼吗？",
            "风池穴主治什么？", "三阴交穴古籍怎么讲？", "怒伤肝古籍里怎么讲？",
            "针刺补泻是怎么回事？",
        ),
        listOf(
            "桂枝汤适用于什么证？", "小柴胡汤治什么？", "四物汤有什么功用？",
            "六味地黄丸古籍怎么讲？", "黄芪有哪些功效？", "当归常用于哪些情况？",
            "生姜在方子里起什么作用？", "枸杞子古籍记载什么功效？", "陈皮为什么能理气？",
            "甘草为何被称为国老？",
        ),
        listOf(
            "气虚的人有哪些表现？", "血虚该怎么理解？", "湿气重有什么表现？",
            "阳气不足会怎样？", "阴虚火旺是什么意思？", "痰湿体质古籍怎么讲？",
            "气血不和会引起什么？", "阴阳五行如何用于辨证？", "望闻问切分别看什么？",
            "舌苔厚腻说明什么？",
        ),
    )

    /**
     * The stored indices address this list, so group k occupies positions k*10 until k*10+10,
     * because every group has ten entries.
     */
    private val QUESTIONS: List<String> = GROUPS.flatten()

    /**
     * Gives each group its range in QUESTIONS through a running offset, for example 0..9 for the
     * first group and 10..19 for the second. map visits groups in list order, so offset advances
     * correctly.
     */
    private val GROUP_INDICES: List<List<Int>> = run {
        var offset = 0
        GROUPS.map { g ->
            val idx = (offset until offset + g.size).toList()
            offset += g.size
            idx
        }
    }

    private fun sp(ctx: Context): SharedPreferences = ctx.getSharedPreferences(STORE, Context.MODE_PRIVATE)

    /**
     * Returns a shuffled copy and leaves the receiver unchanged. Each pass swaps position i with a
     * uniformly chosen j in 0..i.
     */
    private fun List<Int>.fisherYates(): List<Int> {
        val a = toMutableList()
        for (i in a.size - 1 downTo 1) {
            val j = Random.nextInt(i + 1)
            val t = a[i]; a[i] = a[j]; a[j] = t
        }
        return a
    }

    /**
     * Deals one question per group in each round, keeping one shuffled group order for every
     * round. With ten groups of ten, the deck has 100 entries and any four consecutive entries
     * come from four different groups.
     */
    private fun buildDeck(): List<Int> {
        val buckets = GROUP_INDICES.map { it.fisherYates() }
        val order = GROUP_INDICES.indices.toList().fisherYates()
        val maxLen = GROUP_INDICES.maxOf { it.size }
        return buildList {
            for (round in 0 until maxLen) {
                for (g in order) {
                    val b = buckets[g]
                    if (round < b.size) add(b[round])
                }
            }
        }
    }

    private fun load(ctx: Context): Pair<MutableList<Int>, List<Int>>? {
        val p = sp(ctx)
        val pending = p.getString(KEY_PENDING, null) ?: return null
        val last = p.getString(KEY_LAST, null) ?: return null
        val pendingList = pending.split(",").filter { it.isNotEmpty() }.mapNotNull { it.toIntOrNull() }.toMutableList()
        val lastList = last.split(",").filter { it.isNotEmpty() }.mapNotNull { it.toIntOrNull() }
        // An empty or unreadable pending list with no last group also counts as no state. After
        // the 25th take of 4 the list is saved empty, so the next take tops up from a fresh deck
        // that excludes the last group.
        if (pendingList.isEmpty() && lastList.isEmpty()) return null
        return pendingList to lastList
    }

    private fun save(ctx: Context, pending: List<Int>, carry: List<Int>) {
        sp(ctx).edit()
            .putString(KEY_PENDING, pending.joinToString(","))
            .putString(KEY_LAST, carry.joinToString(","))
            .apply()
    }

    /** 取一组题（默认 4 题），返回对应的问题文案。 */
    fun take(ctx: Context, count: Int = COUNT): List<String> {
        // With no saved state, start from a fresh deck and no previous set to avoid.
        val state = load(ctx) ?: Pair(buildDeck().toMutableList(), emptyList())
        var pending: MutableList<Int> = state.first.toMutableList()
        val previousLast: List<Int> = state.second

        val carry: MutableList<Int>
        // Normal case: the next count indices come off the front of the queue. A negative count
        // makes take throw here.
        if (pending.size >= count) {
            carry = pending.take(count).toMutableList()
            pending = pending.drop(count).toMutableList()
        } else {
            // 剩余不足一组：保留剩余题，从新牌堆中补齐，跳过已选与上一组的题
            val tail = pending.toMutableList()
            val excluded = (tail + previousLast).toMutableSet()
            // The refill deck drops the leftovers and the previous set entirely, so they do not
            // come back within that deck. For example, with 0 left and 4 excluded, 4 are drawn
            // from the remaining 96 and 92 stay queued.
            val fresh = buildDeck().filter { it !in excluded }
            for (idx in fresh) {
                if (tail.size >= count) break
                if (idx in excluded) continue
                tail.add(idx)
                excluded.add(idx)
            }
            carry = tail
            pending = fresh.filter { it !in excluded }.toMutableList()
        }
        // The returned set is saved as last, and the next refill excludes it. apply updates the
        // in-memory preferences at once and writes to disk later.
        save(ctx, pending, carry.take(count))
        // Saved indices must lie inside QUESTIONS, because this lookup does no range check.
        return carry.map { QUESTIONS[it] }
    }
}
