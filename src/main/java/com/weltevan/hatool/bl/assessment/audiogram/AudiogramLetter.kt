/*
 * Holds the fixed table of speech sounds drawn on an audiogram chart. Each entry pairs a label
 * with a graph position of frequency and volume. letters() returns 24 entries, sorted by rising
 * frequency from about 176 to 6671. AudiogramHelper.canHearLetters compares each position's volume
 * with the hearing curve interpolated at that frequency.
 */
package com.weltevan.hatool.bl.assessment.audiogram

import com.weltevan.toolbox.model.FrequencyVolume

/**
 * Audiogram Letter
 **/
class AudiogramLetter(val letter: String, val graphPosition: FrequencyVolume) {

    companion object {
        /**
         * Builds a new list on each call, so callers cannot change the shared table. Entries above
         * the highest measured audiogram point get no interpolated volume in canHearLetters and
         * are never counted as heard.
         */
        fun letters(): List<AudiogramLetter> {
            return listOf(
                AudiogramLetter("j", FrequencyVolume(176.523274342049, 38.1745533107491)),
                AudiogramLetter("m", FrequencyVolume(247.115063093023, 38.1745533107491)),
                AudiogramLetter("n", FrequencyVolume(289.265653327373, 45.6137658628452)),
                AudiogramLetter("z", FrequencyVolume(301.317158043969, 26.6242471127059)),
                AudiogramLetter("d", FrequencyVolume(349.9728057966, 38.3702969956986)),
                AudiogramLetter("e", FrequencyVolume(379.591383303019, 52.8572347299917)),
                AudiogramLetter("ng", FrequencyVolume(402.25877385609, 47.3754590273908)),
                AudiogramLetter("v", FrequencyVolume(417.858210302611, 26.6242471127059)),
                AudiogramLetter("u", FrequencyVolume(436.285096323713, 58.1427904856359)),
                AudiogramLetter("b", FrequencyVolume(478.710623780188, 40.1319901602442)),
                AudiogramLetter("l", FrequencyVolume(537.59030229882, 53.0529784149413)),
                AudiogramLetter("i", FrequencyVolume(579.474083224371, 35.2379217744991)),
                AudiogramLetter("o", FrequencyVolume(596.749343503266, 45.8095095477947)),
                AudiogramLetter("a", FrequencyVolume(682.409639124263, 40.328210107201)),
                AudiogramLetter("r", FrequencyVolume(845.170294327642, 44.8307911230471)),

                AudiogramLetter("p", FrequencyVolume(1156.02119471499, 23.6876155764559)),
                AudiogramLetter("ch", FrequencyVolume(1169.50917321032, 36.0208965142972)),
                AudiogramLetter("h", FrequencyVolume(1441.06868482366, 27.9944529073525)),
                AudiogramLetter("sh", FrequencyVolume(1734.9623592896, 39.5599994896253)),

                AudiogramLetter("g", FrequencyVolume(1838.56605295274, 32.6932538701553)),
                AudiogramLetter("k", FrequencyVolume(3479.98531877402, 25.2540413180592)),
                AudiogramLetter("f", FrequencyVolume(4338.23915704133, 16.0345613831376)),
                AudiogramLetter("s", FrequencyVolume(5407.94634654547, 20.9472039871626)),
                AudiogramLetter("th", FrequencyVolume(6670.79600344698, 16.0345613831376))
            )
        }
    }

    /**
     * Two letters are equal when their label strings match, whatever their graph positions. A null
     * or a non-AudiogramLetter argument gives a null label, which never equals this letter's
     * label, so the result is false.
     */
    override fun equals(other: Any?): Boolean {
        return this.letter == (other as? AudiogramLetter)?.letter
    }
}
