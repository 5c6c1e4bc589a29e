package com.ixtelix.app.ui.components

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.rememberPagerState
import com.ixtelix.app.data.models.Advertisement
import com.ixtelix.app.data.utils.Const
import kotlinx.coroutines.delay

@OptIn(ExperimentalPagerApi::class) // Para HorizontalPager
@Composable
fun  AdBanner(
    ads: List<Advertisement>,
    modifier: Modifier = Modifier
) {
    if (ads.isEmpty()) return // No mostrar nada si la lista está vacía

    val context = LocalContext.current
    val imageLoader = ImageLoader.Builder(context).build() // Coil Image Loader

    // Estado del pager para gestionar la página actual y el desplazamiento
    val pagerState = rememberPagerState()
    val coroutineScope = rememberCoroutineScope()
    // Estado para pausar el auto-scroll por interacción del usuario
    var isUserInteracting by remember { mutableStateOf(false) }

    // Efecto para el auto-scroll; se relanza cada vez que cambia isUserInteracting
    LaunchedEffect(pagerState, isUserInteracting, ads.size) {
        // The key on isUserInteracting cancels and relaunches this effect whenever a press starts
        // or ends. A press stops the loop, and a release starts a new loop with a full 5-second
        // wait.
        while (!isUserInteracting) {
            delay(5000) // Esperar 5 segundos antes del próximo auto-scroll
            // The modulo wraps from the last page back to the first. For example, with 3 ads, page
            // 2 goes to page 0. The early return for an empty list keeps ads.size from being zero
            // here.
            val nextPage = (pagerState.currentPage + 1) % ads.size
            // This suspends until the animation ends, so the next 5-second wait starts only after
            // the page has settled.
            pagerState.animateScrollToPage(nextPage)
        }
    }

    Box(
        modifier = modifier.background(Color.Unspecified, RoundedCornerShape(10.dp)),
        contentAlignment = Alignment.Center
    ) {
        HorizontalPager(
            count = ads.size,
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(ads) {
                    // tryAwaitRelease returns when the finger lifts or the gesture is cancelled,
                    // so auto-scroll resumes in both cases.
                    detectTapGestures(
                        onPress = {
                            isUserInteracting = true // Pausar auto-scroll
                            tryAwaitRelease() // Esperar a que se suelte el toque
                            isUserInteracting = false // Reanudar auto-scroll
                        },
                        onTap = {
                            // Abrir URL en el navegador
                            val currentAd = ads[pagerState.currentPage]
                            try {
                                // A failure to open the link is swallowed here, for example when
                                // no installed app handles the URL.
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(currentAd.targetUrl))
                                context.startActivity(intent)
                            } catch (e: Exception) {
                                // Se ignora si la URL no se puede abrir
                            }
                        }
                    )
                }
        ) { page ->
            val ad = ads[page]
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(context)
                        .data(Const.IMAGES_URL + ad.imageUrl) // URL base + ruta de la imagen
                        .build(),
                    imageLoader = imageLoader
                ),
                contentDescription = ad.title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }

        // Indicadores de página
        HorizontalPagerIndicator(
            pagerState = pagerState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp),
        )
    }
}
