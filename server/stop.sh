#!/usr/bin/env bash
# Stops the backend that start.sh started: Parse Server, then PostgreSQL.
cd "$(dirname "$0")"
[ -f parse-server.pid ] && kill "$(cat parse-server.pid)" 2>/dev/null
rm -f parse-server.pid
service postgresql stop >/dev/null
