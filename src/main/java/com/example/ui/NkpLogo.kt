/*
 * Draws a scalable brand emblem on a Compose canvas and combines it with a title and an optional
 * subtitle to form a logo. NkpLogo picks one set of colors from lightMode, passes the slate color
 * down to NkpEmblem, and sizes all text from emblemSize so the text grows with the emblem. The
 * horizontal flag chooses between a row layout and a centered column layout. No state is kept;
 * every value is recomputed on each composition.
 */
package com.example.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Brand colors
val NkpGold = Color(0xFFDCAE5A)
val NkpSlate = Color(0xFF4A6572)
val NkpBackground = Color(0xFF0C0E12)
val NkpTextGray = Color(0xFF8E9FAA)

/**
 * Canvas drawing of the emblem: a roof outline above a 2x2 grid of window panes,
 * all in [slateColor].
 */
@Composable
fun NkpEmblem(
    modifier: Modifier = Modifier,
    slateColor: Color = NkpSlate
) {
    Canvas(modifier = modifier) {
        // Every coordinate below is a fraction of the canvas width or height, so the emblem scales
        // with the modifier's size and stretches on a canvas that is not square.
        val w = size.width
        val h = size.height

        // 1. Draw the roof outline
        val roofPath = Path().apply {
            // The path runs from the outer apex to the right eave at 55% height, back in to 82%
            // width, up to an inner apex at 22% height, and then mirrors on the left. Closing it
            // fills a chevron band that is 22% of the height thick at the peak.
            moveTo(w / 2f, 0f)
            lineTo(w, h * 0.55f)
            lineTo(w * 0.82f, h * 0.55f)
            lineTo(w / 2f, h * 0.22f)
            lineTo(w * 0.18f, h * 0.55f)
            lineTo(0f, h * 0.55f)
            close()
        }
        drawPath(path = roofPath, color = slateColor)

        // 2. Draw a 2x2 grid of window panes
        val pW = w * 0.11f
        val gap = w * 0.025f
        // The two columns sit gap/2 to each side of the center line, so the grid is centered
        // horizontally.
        val startX = w / 2f - pW - gap / 2f
        val startX2 = w / 2f + gap / 2f
        val pY = h * 0.44f
        val pY2 = pY + pW + gap

        drawRect(slateColor, topLeft = Offset(startX, pY), size = Size(pW, pW))
        drawRect(slateColor, topLeft = Offset(startX2, pY), size = Size(pW, pW))
        drawRect(slateColor, topLeft = Offset(startX, pY2), size = Size(pW, pW))
        drawRect(slateColor, topLeft = Offset(startX2, pY2), size = Size(pW, pW))
    }
}

/**
 * Brand logo: the emblem with a title and optional subtitle, laid out in a row or a column.
 */
@Composable
fun NkpLogo(
    modifier: Modifier = Modifier,
    horizontal: Boolean = false,
    lightMode: Boolean = false,
    emblemSize: Float = 64f,
    showSubtitle: Boolean = true
) {
    // Each color is chosen once here and passed down; of these, the emblem receives only the slate
    // value.
    val gold = if (lightMode) Color(0xFFC5A880) else NkpGold
    val slate = if (lightMode) Color(0xFF56748E) else NkpSlate
    val title = if (lightMode) Color(0xFF1C1E22) else Color.White
    val subtitle = if (lightMode) Color(0xFF5A6670) else NkpTextGray

    if (horizontal) {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The same emblemSize is used as dp for the emblem and as the base for sp text sizes.
            // At 64 this gives a 64dp emblem and a 24.32sp title.
            NkpEmblem(modifier = Modifier.size(emblemSize.dp), slateColor = slate)
            Spacer(modifier = Modifier.width(12.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // Setting lineHeight to 0.4 × emblemSize keeps line spacing proportional to the
                // emblem, for example 25.6sp at 64, instead of using the font's default spacing.
                Text(
                    text = "HLE",
                    color = gold,
                    fontSize = (emblemSize * 0.38f).sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 1.sp,
                    lineHeight = (emblemSize * 0.4f).sp
                )
                if (showSubtitle) {
                    Text(
                        text = "HARBOR LANE ESTATES",
                        color = subtitle,
                        fontSize = (emblemSize * 0.14f).sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.5.sp,
                        lineHeight = (emblemSize * 0.16f).sp
                    )
                }
            }
        }
    } else {
        // In the column layout the title is larger (0.55 × emblemSize, 35.2sp at 64) and leaves
        // lineHeight at its default.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            NkpEmblem(modifier = Modifier.size(emblemSize.dp), slateColor = slate)
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = "HLE",
                color = gold,
                fontSize = (emblemSize * 0.55f).sp,
                fontWeight = FontWeight.ExtraBold,
                letterSpacing = 1.5.sp,
                textAlign = TextAlign.Center
            )
            if (showSubtitle) {
                // The 2dp spacer sits inside the condition, so no trailing gap is left when the
                // subtitle is hidden.
                Spacer(modifier = Modifier.height(2.dp))
                Text(
                    text = "HARBOR LANE ESTATES",
                    color = subtitle,
                    fontSize = (emblemSize * 0.15f).sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 2.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
