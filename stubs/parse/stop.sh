#!/bin/bash
# Stops what start.sh started: the parse-server process and the private PostgreSQL cluster.
STATE=${PARSE_STATE_DIR:-/tmp/amin_library-parse}
if [ -f "$STATE/parse.pid" ] && kill "$(cat "$STATE/parse.pid")" 2>/dev/null; then
    for _ in $(seq 50); do kill -0 "$(cat "$STATE/parse.pid")" 2>/dev/null || break; sleep 0.1; done
fi
if [ -f "$STATE/pg/postmaster.pid" ]; then
    PG_BIN=$(dirname "$(ls /usr/lib/postgresql/*/bin/pg_ctl | sort -V | tail -1)")
    runuser -u postgres -- "$PG_BIN/pg_ctl" -D "$STATE/pg" -m fast -w stop >/dev/null
fi
rm -f "$STATE/parse.pid" "$STATE/url"
