/*
 * stubs/player.c: a stand-in for the Blu-ray player device's front end, on libbluray's C API.
 * It is not the device: it opens a disc folder, plays it (libbluray starts the disc's BD-J
 * xlet), reads the stream at a steady pace so that playlists end, prints every libbluray
 * event as "NAME PARAM" (an event repeated at once, as END_OF_TITLE and IDLE are on each
 * read, is printed once), and keeps the BD-J graphics it gets through the ARGB overlay.
 *
 * Usage: player DISC_FOLDER, then one command a line on standard input:
 *   up, down, left, right, enter, popup   a remote key
 *   menu                                  the top-menu key
 *   wait MS                               go on playing for MS milliseconds
 *   shot FILE                             write the graphics plane to FILE (24-bit BMP over
 *                                         black), then print "SHOT FILE"
 *   quit                                  (or end of input) close the disc and exit
 */
#include <limits.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#include <libbluray/bluray.h>
#include <libbluray/keys.h>
#include <libbluray/overlay.h>

#define W 1920
#define H 1080
#define UNIT 6144       /* one aligned unit of the stream */
#define PACE_MS 20      /* read one unit this often */

static uint32_t plane[W * H];
static pthread_mutex_t plane_lock = PTHREAD_MUTEX_INITIALIZER;

static void overlay(void *handle, const BD_ARGB_OVERLAY *ov)
{
    (void)handle;
    if (!ov || ov->plane != BD_OVERLAY_IG)
        return;
    pthread_mutex_lock(&plane_lock);
    if (ov->cmd == BD_ARGB_OVERLAY_INIT || ov->cmd == BD_ARGB_OVERLAY_CLOSE) {
        memset(plane, 0, sizeof(plane));
    } else if (ov->cmd == BD_ARGB_OVERLAY_DRAW && ov->argb) {
        for (int y = 0; y < ov->h && ov->y + y < H; y++) {
            int w = ov->x + ov->w > W ? W - ov->x : ov->w;
            if (w > 0)
                memcpy(&plane[(ov->y + y) * W + ov->x], &ov->argb[y * ov->stride], w * 4);
        }
    }
    pthread_mutex_unlock(&plane_lock);
}

static void put32(unsigned char *p, uint32_t v)
{
    p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

static int shot(const char *file)
{
    unsigned char head[54] = { 'B', 'M' };
    static unsigned char row[W * 3];
    FILE *f = fopen(file, "wb");
    if (!f)
        return 0;
    put32(head + 2, sizeof(head) + W * H * 3);
    put32(head + 10, sizeof(head));
    put32(head + 14, 40);
    put32(head + 18, W);
    put32(head + 22, H);
    head[26] = 1;
    head[28] = 24;
    fwrite(head, 1, sizeof(head), f);
    pthread_mutex_lock(&plane_lock);
    for (int y = H - 1; y >= 0; y--) {
        for (int x = 0; x < W; x++) {
            uint32_t p = plane[y * W + x], a = p >> 24;
            row[x * 3] = (p & 0xff) * a / 255;
            row[x * 3 + 1] = ((p >> 8) & 0xff) * a / 255;
            row[x * 3 + 2] = ((p >> 16) & 0xff) * a / 255;
        }
        fwrite(row, 1, sizeof(row), f);
    }
    pthread_mutex_unlock(&plane_lock);
    return fclose(f) == 0;
}

static void print_event(const BD_EVENT *ev)
{
    static BD_EVENT last;
    if (ev->event != BD_EVENT_NONE && (ev->event != last.event || ev->param != last.param)) {
        last = *ev;
        const char *name = bd_event_name(ev->event);
        printf("%s %u\n", name ? name : "EVENT", ev->param);
        fflush(stdout);
    }
}

static long long now_ms(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000LL + ts.tv_nsec / 1000000;
}

static const struct { const char *name; uint32_t key; } keys[] = {
    { "up", BD_VK_UP }, { "down", BD_VK_DOWN }, { "left", BD_VK_LEFT },
    { "right", BD_VK_RIGHT }, { "enter", BD_VK_ENTER }, { "popup", BD_VK_POPUP },
};

/* Carries out one command; returns 0 on quit. */
static int command(BLURAY *bd, char *line, long long *wait_until)
{
    line[strcspn(line, "\r\n")] = 0;
    for (size_t i = 0; i < sizeof(keys) / sizeof(keys[0]); i++)
        if (!strcmp(line, keys[i].name)) {
            bd_user_input(bd, -1, keys[i].key);
            return 1;
        }
    if (!strcmp(line, "menu"))
        bd_menu_call(bd, -1);
    else if (!strncmp(line, "wait ", 5))
        *wait_until = now_ms() + atol(line + 5);
    else if (!strncmp(line, "shot ", 5)) {
        if (shot(line + 5))
            printf("SHOT %s\n", line + 5);
        else
            fprintf(stderr, "player: cannot write %s\n", line + 5);
        fflush(stdout);
    } else if (!strcmp(line, "quit"))
        return 0;
    else if (*line)
        fprintf(stderr, "player: unknown command: %s\n", line);
    return 1;
}

int main(int argc, char **argv)
{
    char path[PATH_MAX], in[4096];
    static unsigned char buf[UNIT];
    size_t have = 0;
    int input_open = 1;
    long long wait_until = 0, next_read;
    BD_EVENT ev;

    if (argc != 2 || !realpath(argv[1], path)) {
        fprintf(stderr, "usage: %s DISC_FOLDER\n", argv[0]);
        return 2;
    }
    BLURAY *bd = bd_open(path, NULL);
    if (!bd) {
        fprintf(stderr, "player: cannot open %s\n", path);
        return 1;
    }
    bd_register_argb_overlay_proc(bd, NULL, overlay, NULL);
    bd_get_event(bd, NULL);
    if (!bd_play(bd)) {
        fprintf(stderr, "player: cannot play %s\n", path);
        bd_close(bd);
        return 1;
    }
    next_read = now_ms();
    for (;;) {
        long long now = now_ms();
        if (now >= next_read) {
            bd_read_ext(bd, buf, UNIT, &ev);
            print_event(&ev);
            while (bd_get_event(bd, &ev))
                print_event(&ev);
            next_read += PACE_MS;
            continue;
        }
        char *nl = memchr(in, '\n', have);
        if (now >= wait_until && (nl || (!input_open && have))) {
            size_t len = nl ? (size_t)(nl - in) + 1 : have;
            char line[sizeof(in) + 1];
            memcpy(line, in, len);
            line[len] = 0;
            memmove(in, in + len, have - len);
            have -= len;
            if (!command(bd, line, &wait_until))
                break;
            continue;
        }
        if (now >= wait_until && !input_open)
            break;
        struct pollfd pfd = { 0, POLLIN, 0 };
        if (poll(&pfd, input_open && now >= wait_until ? 1 : 0, (int)(next_read - now)) > 0) {
            ssize_t n = read(0, in + have, sizeof(in) - have);
            if (n <= 0)
                input_open = 0;
            else
                have += n;
        }
    }
    bd_close(bd);
    return 0;
}
