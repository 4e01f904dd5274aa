/* A short player on libbluray's API: plays a disc folder, sends remote keys on a schedule, writes the
 * BD-J overlay as PNG files and prints libbluray's log (with the xlet's System.out/err) to stdout.
 *
 * usage: player DISC OUTDIR SECONDS [KEY:DELAY ...]
 *   KEY   UP DOWN LEFT RIGHT ENTER 0-9 POPUP MENU RED GREEN YELLOW BLUE, or a playback rate change
 *         (bd_set_rate, which the BD-J media player sees as a rate change): PAUSE (rate 0), PLAY (rate 90000 =
 *         normal) or RATEn (n = rate * 90000, e.g. RATE180000 = twice normal)
 *   DELAY seconds to wait (after the previous key, or after the start) before sending the key
 * OUTDIR gets frame-00-START.png (just before the first key), frame-NN-KEY.png (the overlay just before the
 * next key is sent, or at the end) and final.png.
 * build: gcc -O2 -o player player.c $(pkg-config --cflags --libs libbluray libpng) -lpthread
 */
#include <libbluray/bluray.h>
#include <libbluray/keys.h>
#include <libbluray/log_control.h>
#include <libbluray/overlay.h>
#include <png.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define W 1920
#define H 1080

static uint32_t work[W * H], shown[W * H];       /* composed IG plane, and the last flushed picture */
static pthread_mutex_t ov_lock = PTHREAD_MUTEX_INITIALIZER, log_lock = PTHREAD_MUTEX_INITIALIZER;
static struct timespec t0;

static double now(void)
{
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return (t.tv_sec - t0.tv_sec) + (t.tv_nsec - t0.tv_nsec) / 1e9;
}

static void log_line(const char *msg)
{
    pthread_mutex_lock(&log_lock);
    fputs(msg, stdout);
    if (!*msg || msg[strlen(msg) - 1] != '\n') fputc('\n', stdout);
    fflush(stdout);
    pthread_mutex_unlock(&log_lock);
}

#define say(...) do { char b_[2048]; int n_ = snprintf(b_, sizeof b_, "player: [%6.2f] ", now()); \
                      snprintf(b_ + n_, sizeof b_ - n_, __VA_ARGS__); log_line(b_); } while (0)

static void overlay_cb(void *h, const BD_ARGB_OVERLAY *const ov)
{
    (void)h;
    if (!ov) return;                                          /* NULL = all planes closed */
    pthread_mutex_lock(&ov_lock);
    switch (ov->cmd) {
    case BD_ARGB_OVERLAY_INIT:
    case BD_ARGB_OVERLAY_CLOSE:
        memset(work, 0, sizeof work);
        memset(shown, 0, sizeof shown);
        break;
    case BD_ARGB_OVERLAY_DRAW:
        for (int y = 0; y < ov->h && ov->y + y < H; y++) {
            int w = ov->x + ov->w > W ? W - ov->x : ov->w;
            if (w > 0) memcpy(&work[(ov->y + y) * W + ov->x], &ov->argb[y * ov->stride], w * 4);
        }
        break;
    case BD_ARGB_OVERLAY_FLUSH:
        memcpy(shown, work, sizeof shown);
        break;
    }
    pthread_mutex_unlock(&ov_lock);
}

static void write_png(const char *dir, const char *name)
{
    char path[1024];
    static png_byte row[W * 4];
    snprintf(path, sizeof path, "%s/%s", dir, name);
    FILE *f = fopen(path, "wb");
    if (!f) { say("cannot write %s", path); return; }
    png_structp p = png_create_write_struct(PNG_LIBPNG_VER_STRING, NULL, NULL, NULL);
    png_infop info = png_create_info_struct(p);
    png_init_io(p, f);
    png_set_compression_level(p, 1);
    png_set_IHDR(p, info, W, H, 8, PNG_COLOR_TYPE_RGB_ALPHA, PNG_INTERLACE_NONE,
                 PNG_COMPRESSION_TYPE_DEFAULT, PNG_FILTER_TYPE_DEFAULT);
    png_write_info(p, info);
    pthread_mutex_lock(&ov_lock);
    int drawn = 0;
    for (int y = 0; y < H; y++) {
        for (int x = 0; x < W; x++) {
            uint32_t c = shown[y * W + x];
            row[x * 4] = c >> 16; row[x * 4 + 1] = c >> 8; row[x * 4 + 2] = c; row[x * 4 + 3] = c >> 24;
            drawn += (c >> 24) != 0;
        }
        png_write_row(p, row);
    }
    pthread_mutex_unlock(&ov_lock);
    png_write_end(p, NULL);
    png_destroy_write_struct(&p, &info);
    fclose(f);
    say("wrote %s (%d non-transparent pixels)", path, drawn);
}

static void snap(const char *dir, int i, const char *key)
{
    char name[64];
    snprintf(name, sizeof name, "frame-%02d-%s.png", i, key);
    write_png(dir, name);
}

static const struct { const char *name; uint32_t code; } keys[] = {
    {"UP", BD_VK_UP}, {"DOWN", BD_VK_DOWN}, {"LEFT", BD_VK_LEFT}, {"RIGHT", BD_VK_RIGHT},
    {"ENTER", BD_VK_ENTER}, {"POPUP", BD_VK_POPUP}, {"MENU", BD_VK_ROOT_MENU}, {"RED", BD_VK_RED},
    {"GREEN", BD_VK_GREEN}, {"YELLOW", 405 /* BD_VL_YELLOW in keys.h */}, {"BLUE", BD_VK_BLUE},
    {"0", BD_VK_0}, {"1", BD_VK_1}, {"2", BD_VK_2}, {"3", BD_VK_3}, {"4", BD_VK_4},
    {"5", BD_VK_5}, {"6", BD_VK_6}, {"7", BD_VK_7}, {"8", BD_VK_8}, {"9", BD_VK_9},
};

int main(int argc, char **argv)
{
    if (argc < 4) {
        fprintf(stderr, "usage: %s DISC OUTDIR SECONDS [KEY:DELAY ...]\n", argv[0]);
        return 2;
    }
    const char *disc = argv[1], *out = argv[2];
    double total = atof(argv[3]);
    int nkeys = argc - 4;
    uint32_t code[nkeys > 0 ? nkeys : 1];
    long rate[nkeys > 0 ? nkeys : 1];                /* >= 0: a rate change instead of a key */
    char kname[nkeys > 0 ? nkeys : 1][32];
    double at[nkeys > 0 ? nkeys : 1];
    for (int i = 0, k; i < nkeys; i++) {
        char *name = kname[i];
        double delay = 0;
        name[0] = 0;
        sscanf(argv[4 + i], "%31[^:]:%lf", name, &delay);
        rate[i] = !strcmp(name, "PAUSE") ? 0 : !strcmp(name, "PLAY") ? 90000
                  : !strncmp(name, "RATE", 4) && name[4] ? atol(name + 4) : -1;
        for (k = 0; k < (int)(sizeof keys / sizeof keys[0]) && strcmp(keys[k].name, name); k++) ;
        if (k == (int)(sizeof keys / sizeof keys[0]) && rate[i] < 0) { fprintf(stderr, "unknown key %s\n", name); return 2; }
        code[i] = rate[i] < 0 ? keys[k].code : 0;
        at[i] = (i ? at[i - 1] : 0) + delay;
    }

    clock_gettime(CLOCK_MONOTONIC, &t0);
    bd_set_debug_handler(log_line);
    if (!getenv("BD_DEBUG_MASK")) bd_set_debug_mask(DBG_CRIT | DBG_BLURAY | DBG_NAV | DBG_BDJ | DBG_HDMV);

    BLURAY *bd = bd_open(disc, NULL);
    if (!bd) { say("cannot open disc %s", disc); return 1; }
    const BLURAY_DISC_INFO *di = bd_get_disc_info(bd);
    say("disc opened: %s bluray_detected=%d bdj_detected=%d libjvm_detected=%d bdj_handled=%d titles=%u "
        "first_play=%d top_menu=%d", disc, di->bluray_detected, di->bdj_detected, di->libjvm_detected,
        di->bdj_handled, di->num_titles, di->first_play_supported, di->top_menu_supported);
    bd_register_argb_overlay_proc(bd, NULL, overlay_cb, NULL);
    if (!bd_play(bd)) { say("bd_play failed"); bd_close(bd); return 1; }
    say("playing");

    static unsigned char buf[6144];                  /* one aligned unit per read */
    double ref_wall = now();
    uint64_t ref_media = 0, last_media = 0;
    int next = 0, rc = 0;
    double speed = 1;                                /* the playback rate that the reads are paced to */
    BD_EVENT last = {BD_EVENT_NONE, 0};
    for (;;) {
        double t = now();
        if (next < nkeys && t >= at[next] && t < total) {
            snap(out, next, next ? kname[next - 1] : "START");   /* the picture the previous key left */
            if (rate[next] >= 0) {
                int r = bd_set_rate(bd, (uint32_t)rate[next]);
                say("rate %ld (%s): bd_set_rate returned %d", rate[next], kname[next], r);
                if (r >= 0) { speed = rate[next] / 90000.0; ref_media = last_media = bd_tell_time(bd); ref_wall = t; }
            } else {
                say("key %s", kname[next]);
                bd_user_input(bd, -1, code[next]);
            }
            next++;
            continue;
        }
        if (t >= total) break;

        /* pace reads to the wall clock: hold back while the media time is ahead of the elapsed time */
        uint64_t media = bd_tell_time(bd);
        if (media < last_media || media > last_media + 2 * 90000) { ref_media = media; ref_wall = t; }
        last_media = media;
        BD_EVENT ev;
        int n = 0;
        if ((media - ref_media) / 90000.0 <= (t - ref_wall) * speed + 0.1) {
            n = bd_read_ext(bd, buf, sizeof buf, &ev);
            if (n < 0) { say("read error"); rc = 1; break; }
        } else if (!bd_get_event(bd, &ev)) {
            ev.event = BD_EVENT_NONE;
        }
        for (;;) {
            switch (ev.event) {
            case BD_EVENT_NONE: break;
            case BD_EVENT_IDLE: usleep(10000); break;
            case BD_EVENT_PLAYLIST: case BD_EVENT_SEEK: case BD_EVENT_DISCONTINUITY:
                ref_media = last_media = bd_tell_time(bd); ref_wall = now();
                /* fall through */
            default:                                   /* log each event once, not its repeats */
                if (ev.event != last.event || ev.param != last.param)
                    say("event %s %u", bd_event_name(ev.event), ev.param);
                last = ev;
            }
            if (ev.event == BD_EVENT_ERROR) { rc = 1; goto end; }
            if (!bd_get_event(bd, &ev)) break;
        }
        if (n == 0) usleep(5000);
    }
end:
    if (next > 0) snap(out, next, kname[next - 1]);
    if (next < nkeys) say("%d key(s) not sent: the run ended at %.1f s", nkeys - next, total);
    write_png(out, "final.png");
    say("end after %.2f s", now());
    bd_close(bd);
    return rc;
}
